/*
 * Runs the app under Robolectric against MediaStoreStandIn, registered under the media authority.
 * One test replays a denied permission and checks that no songs appear. The other grants it,
 * plays, pauses, skips both ways, checks each song's length, leaves with back, and waits for the
 * player's playback thread to end.
 */
package com.music.cue.org

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.content.*
import android.content.pm.PackageManager.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import java.time.Duration
import javax.sound.sampled.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Test stand-in for the device's media store: two A-law songs, which ExoPlayer times by Robolectric's clock. */
class MediaStoreStandIn : ContentProvider() {
    private val songs = listOf("First Song" to 60, "Second Song" to 125)

    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_id", "title")).apply { songs.forEachIndexed { id, song -> addRow(arrayOf<Any>(id, song.first)) } }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The URI's trailing id is the row index from query, so id 0 gives the 60-second song.
        val seconds = songs[ContentUris.parseId(uri).toInt()].second
        val file = File.createTempFile("song", ".wav", context!!.cacheDir)
        val alaw = AudioFormat(AudioFormat.Encoding.ALAW, 8000f, 8, 1, 1, 8000f, false)
        // At 8000 one-byte frames per second, seconds * 8000 bytes is exactly that many seconds:
        // 60 gives 480000 bytes and 1:00 on screen.
        AudioSystem.write(AudioInputStream(ByteArray(seconds * 8000).inputStream(), alaw, seconds * 8000L), AudioFileFormat.Type.WAVE, file)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }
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
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Polls up to 300 times, each time advancing the main looper by 10 ms of virtual time and
     * sleeping 5 ms so the playback thread can run; if the text never appears, assertExists fails.
     */
    private fun await(text: String) {
        repeat(300) {
            if (rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun deniedPermissionListsNoSongs(): Unit = rule.activity.run {
        tap("Get Started")
        tap("Grant Permission")
        val request = shadowOf(this).lastRequestedPermission
        // Feeds the recorded request back as denied, so the launcher's callback keeps granted
        // false.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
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
        // The first clickable node is the back button, so the list returns and shows Second Song
        // again.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        await("Second Song")
        // Passes only once no thread named ExoPlayer:Playback remains.
        rule.waitUntil { Thread.getAllStackTraces().keys.none { it.name == "ExoPlayer:Playback" } }
    }
}
