/*
 * Drives one ExoPlayer for the chosen songs and draws its state. The player is created once each
 * time this screen enters composition, then loaded and started in a DisposableEffect. The three
 * remembered states the UI reads are handed to PlayerScreenListener together with the player.
 */
package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/** Plays [songs] from [startIndex] with controls for the current one; leaving releases the player. */
@Composable
fun PlayerScreen(songs: List<Song>, startIndex: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val isPlaying = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    // Starts at startIndex so the right title shows before playback reports anything.
    val currentIndex = remember { mutableIntStateOf(startIndex) }
    // Keyed on the remembered player, so this setup runs once; the listener is added before
    // loading so it is attached when playback begins.
    DisposableEffect(exoPlayer) {
        val listener = PlayerScreenListener(isPlaying, exoPlayer, duration, currentIndex)
        exoPlayer.addListener(listener)
        exoPlayer.setMediaItems(songs.map { MediaItem.fromUri(it.uri) }, startIndex, 0L)
        exoPlayer.prepare()
        exoPlayer.play()
        PlayerDisposable(exoPlayer, listener)
    }
    Surface(color = Purple40, contentColor = Color.White) {
        Column {
            Row {
                IconButton(onBack, content = ComposableSingletonsPlayerScreenKt.arrowBackIcon)
                ComposableSingletonsPlayerScreenKt.favoriteBorderIcon()
            }
            Text(songs[currentIndex.intValue].title)
            // Shows milliseconds as minutes and seconds: 125000 gives 2 and 5, printed 2:05.
            Text("%d:%02d".format(duration.longValue / 60000, duration.longValue / 1000 % 60))
            Row {
                IconButton(exoPlayer::seekToPreviousMediaItem, content = ComposableSingletonsPlayerScreenKt.skipPreviousIcon)
                Button({ if (isPlaying.value) exoPlayer.pause() else exoPlayer.play() }) {
                    Text(if (isPlaying.value) "Pause" else "Play")
                }
                IconButton(exoPlayer::seekToNextMediaItem, content = ComposableSingletonsPlayerScreenKt.skipNextIcon)
            }
        }
    }
}
