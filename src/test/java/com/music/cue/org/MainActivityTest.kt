package com.music.cue.org

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.content.*
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import javax.sound.sampled.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The songs that [MediaStoreStandIn] holds. */
private var songs = listOf<File>()

/** Test stand-in for the device's media store, which Robolectric lacks: lists [songs] and opens them by id. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_id", "title")).apply { songs.forEachIndexed { id, file -> addRow(arrayOf<Any>(id, file.nameWithoutExtension)) } }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(songs[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun mediaStore() {
        songs = listOf(wav("First Song", 60), wav("Second Song", 125))
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }

    /** [seconds] of A-law: with no decoder for it here, ExoPlayer plays it by Robolectric's clock. */
    private fun wav(title: String, seconds: Int) = File(rule.activity.cacheDir, "$title.wav").apply {
        val alaw = AudioFormat(AudioFormat.Encoding.ALAW, 8000f, 8, 1, 1, 8000f, false)
        AudioSystem.write(AudioInputStream(ByteArray(seconds * 8000).inputStream(), alaw, seconds * 8000L), AudioFileFormat.Type.WAVE, this)
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    private fun await(text: String) = rule.waitUntil(3000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun deniedPermissionListsNoSongs(): Unit = rule.activity.run {
        tap("Get Started")
        tap("Grant Permission")
        val request = shadowOf(this).lastRequestedPermission
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        rule.onNodeWithText("Grant Permission").assertExists()
        rule.onNodeWithText("First Song").assertDoesNotExist()
    }

    @Test
    fun grantedSongPlaysSkipsAndIsReleasedOnBack() {
        shadowOf(rule.activity.application).grantPermissions(READ_MEDIA_AUDIO)
        tap("Get Started")
        tap("First Song")
        await("1:00")
        tap("Pause")
        await("Play")
        tap("Play")
        await("Pause")
        rule.onNodeWithContentDescription("Skip Next").performClick()
        await("Second Song")
        await("2:05")
        rule.onNodeWithContentDescription("Skip Previous").performClick()
        await("First Song")
        await("1:00")

        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val playing = players()
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.onNodeWithText("Second Song").assertExists()
        rule.waitUntil { players() < playing }
    }
}
