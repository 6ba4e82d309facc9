/*
 * Runs the whole app as one Compose tree whose screen is picked from two pieces of state. The
 * splash shows until its button sets started. The song list shows while nothing is playing, and
 * the player shows once a tapped list and index are stored. Going back from the player clears that
 * pair, so the list returns and the splash does not.
 */
package com.music.cue.org

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import com.music.cue.org.ui.theme.*

/** Splash, song list and player joined by plain state, in Color.kt's dark (*80) or light (*40) scheme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var started by remember { mutableStateOf(false) }
            // Holds the song list and the tapped index together; null means no player.
            var playing by remember { mutableStateOf<Pair<List<Song>, Int>?>(null) }
            MaterialTheme(
                if (isSystemInDarkTheme()) darkColorScheme(Purple80, secondary = PurpleGrey80, tertiary = Pink80)
                else lightColorScheme(Purple40, secondary = PurpleGrey40, tertiary = Pink40)
            ) {
                Surface(Modifier.fillMaxSize()) {
                    val (songs, index) = playing ?: (null to 0)
                    when {
                        !started -> SplashScreen { started = true }
                        songs == null -> SongListScreen { list, tapped -> playing = list to tapped }
                        else -> PlayerScreen(songs, index) { playing = null }
                    }
                }
            }
        }
    }
}
