package com.music.cue.org.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/**
 * Plays [songs] from [startIndex] in an ExoPlayer and shows the current song with its controls;
 * the back arrow calls [onBack], and leaving the screen releases the player.
 */
@Composable
fun PlayerScreen(songs: List<Song>, startIndex: Int, onBack: () -> Unit) {
    val context = LocalContext.current
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val isPlaying = remember { mutableStateOf(false) }
    val duration = remember { mutableLongStateOf(0L) }
    val currentIndex = remember { mutableIntStateOf(startIndex) }
    DisposableEffect(exoPlayer) {
        val listener = PlayerScreenListener(isPlaying, exoPlayer, duration, currentIndex)
        exoPlayer.addListener(listener)
        exoPlayer.setMediaItems(songs.map { MediaItem.fromUri(it.uri) }, startIndex, 0L)
        exoPlayer.prepare()
        exoPlayer.play()
        PlayerDisposable(exoPlayer, listener)
    }
    val seconds = duration.longValue / 1000
    // The icons of ComposableSingletonsPlayerScreenKt are white: the screen stays dark.
    Column(
        Modifier.fillMaxSize().background(Purple40).padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, content = ComposableSingletonsPlayerScreenKt.arrowBackIcon)
            ComposableSingletonsPlayerScreenKt.favoriteBorderIcon()
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                songs[currentIndex.intValue].title,
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall
            )
            Text("%d:%02d".format(seconds / 60, seconds % 60), color = Color.White)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                onClick = { exoPlayer.seekToPreviousMediaItem() },
                content = ComposableSingletonsPlayerScreenKt.skipPreviousIcon
            )
            Button(onClick = { if (isPlaying.value) exoPlayer.pause() else exoPlayer.play() }) {
                Text(if (isPlaying.value) "Pause" else "Play")
            }
            IconButton(
                onClick = { exoPlayer.seekToNextMediaItem() },
                content = ComposableSingletonsPlayerScreenKt.skipNextIcon
            )
        }
    }
}
