package com.music.cue.org

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import com.music.cue.org.ui.theme.*

/**
 * The start: the splash screen, then the song list and the player, joined by plain state.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var started by remember { mutableStateOf(false) }
            var playing by remember { mutableStateOf<Pair<List<Song>, Int>?>(null) }
            MusicCueTheme {
                Surface(Modifier.fillMaxSize()) {
                    val current = playing
                    when {
                        !started -> SplashScreen { started = true }
                        current == null -> SongListScreen { songs, index -> playing = songs to index }
                        else -> PlayerScreen(current.first, current.second) { playing = null }
                    }
                }
            }
        }
    }
}
