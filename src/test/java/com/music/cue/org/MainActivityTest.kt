package com.music.cue.org

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class MainActivityTest {

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule val folder = TemporaryFolder()

    @Before
    fun mediaStore() {
        MediaStoreStandIn.songs = listOf(wav("First Song", 60), wav("Second Song", 125))
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
    }

    /** 8 kHz 16-bit mono PCM of [seconds] of silence. */
    private fun wav(title: String, seconds: Int): File {
        val size = seconds * 16000
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size)
        return folder.newFile("$title.wav").apply { writeBytes(header.array() + ByteArray(size)) }
    }

    private fun answerPermission(result: Int) {
        rule.onNodeWithText("Grant Permission").performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(rule.activity.application).grantPermissions(*request.requestedPermissions)
        }
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        rule.waitForIdle()
    }

    /** Lets ExoPlayer's loader thread and the main looper run until [text] shows. */
    private fun awaitText(text: String) {
        repeat(500) {
            if (rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        rule.onNodeWithText(text).assertExists()
    }

    private fun openFirstSong() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        rule.onNodeWithText("Get Started").performClick()
        rule.onNodeWithText("First Song").performClick()
        awaitText("Pause")
    }

    @Test
    fun startShowsSplash() {
        rule.onNodeWithText("Get Started").assertExists()
    }

    @Test
    fun grantingPermissionListsSongs() {
        rule.onNodeWithText("Get Started").performClick()
        answerPermission(PackageManager.PERMISSION_GRANTED)
        rule.onNodeWithText("First Song").assertExists()
        rule.onNodeWithText("Second Song").assertExists()
    }

    @Test
    fun denyingPermissionListsNoSongs() {
        rule.onNodeWithText("Get Started").performClick()
        answerPermission(PackageManager.PERMISSION_DENIED)
        rule.onNodeWithText("Grant Permission").assertExists()
        rule.onNodeWithText("First Song").assertDoesNotExist()
    }

    @Test
    fun tappedSongPlaysAndPauses() {
        openFirstSong()
        awaitText("1:00")
        rule.onNodeWithText("First Song").assertExists()
        rule.onNodeWithText("Pause").performClick()
        awaitText("Play")
        rule.onNodeWithText("Play").performClick()
        awaitText("Pause")
    }

    @Test
    fun skipMovesThroughPlaylist() {
        openFirstSong()
        rule.onNodeWithContentDescription("Skip Next").performClick()
        awaitText("2:05")
        rule.onNodeWithText("Second Song").assertExists()
        rule.onNodeWithContentDescription("Skip Previous").performClick()
        awaitText("1:00")
        rule.onNodeWithText("First Song").assertExists()
    }

    @Test
    fun backReturnsToListAndReleasesPlayer() {
        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive } }
        openFirstSong()
        val playing = players()
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.onNodeWithText("Second Song").assertExists()
        repeat(100) { if (players() < playing) return@repeat; Thread.sleep(10) }
        assertEquals(playing - 1, players())
    }
}
