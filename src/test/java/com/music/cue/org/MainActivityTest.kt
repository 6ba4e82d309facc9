package com.music.cue.org

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.content.*
import android.content.pm.PackageManager.*
import android.database.MatrixCursor
import android.media.AudioTrack
import android.net.Uri
import android.os.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import java.nio.ByteBuffer
import javax.sound.sampled.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowAudioTrack

/** Test stand-in for the device's media store (Robolectric has none): lists [songs] and opens them by id. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_id", "title")).apply { songs.forEachIndexed { id, file -> addRow(arrayOf<Any>(id, file.nameWithoutExtension)) } }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(songs[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0

    companion object {
        var songs = listOf<File>()
    }
}

/**
 * Test stand-in for the device's audio output: Robolectric's takes all at once, this one the tests'
 * PCM (16 bytes a millisecond) no faster than Robolectric's clock plays it, after 500 ms buffered.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    private val start = SystemClock.uptimeMillis()
    private var written = 0L

    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) =
        super.native_write_native_bytes(buffer, position, minOf(size.toLong(), (SystemClock.uptimeMillis() - start + 500) * 16 - written).toInt(), format, blocking)
            .also { written += it }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun mediaStore() {
        MediaStoreStandIn.songs = listOf(wav("First Song", 60), wav("Second Song", 125))
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }

    /** [seconds] of silence, 8 kHz 16-bit mono. */
    private fun wav(title: String, seconds: Int) = File(rule.activity.cacheDir, "$title.wav").apply {
        val pcm = AudioInputStream(ByteArray(seconds * 16000).inputStream(), AudioFormat(8000f, 16, 1, true, false), seconds * 8000L)
        AudioSystem.write(pcm, AudioFileFormat.Type.WAVE, this)
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /** Lets the app and ExoPlayer's threads run until [text] shows. */
    private fun await(text: String) = rule.waitUntil(3000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Asks for the permission from the song list and answers as the system would. */
    private fun answerPermission(result: Int) {
        tap("Get Started")
        tap("Grant Permission")
        val request = shadowOf(rule.activity).lastRequestedPermission
        if (result == PERMISSION_GRANTED) shadowOf(rule.activity.application).grantPermissions(READ_MEDIA_AUDIO)
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantedPermissionListsSongs() {
        answerPermission(PERMISSION_GRANTED)
        rule.onNodeWithText("First Song").assertExists()
        rule.onNodeWithText("Second Song").assertExists()
    }

    @Test
    fun deniedPermissionListsNoSongs() {
        answerPermission(PERMISSION_DENIED)
        rule.onNodeWithText("Grant Permission").assertExists()
        rule.onNodeWithText("First Song").assertDoesNotExist()
    }

    @Test
    fun playerPlaysSkipsAndIsReleasedOnBack() {
        shadowOf(rule.activity.application).grantPermissions(READ_MEDIA_AUDIO)
        tap("Get Started")
        tap("First Song")
        await("1:00")
        tap("Pause")
        await("Play")
        tap("Play")
        await("Pause")
        rule.onNodeWithContentDescription("Skip Next").performClick()
        await("2:05")
        rule.onNodeWithText("Second Song").assertExists()
        rule.onNodeWithContentDescription("Skip Previous").performClick()
        await("1:00")
        rule.onNodeWithText("First Song").assertExists()

        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val playing = players()
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.onNodeWithText("Second Song").assertExists()
        rule.waitUntil { players() < playing }
    }
}
