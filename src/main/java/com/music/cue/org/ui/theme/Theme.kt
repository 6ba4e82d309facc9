package com.music.cue.org.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * The app's Material 3 theme: the dark scheme from the *80 colours or the light one from
 * the *40 colours, by the system's dark setting.
 */
@Composable
fun MusicCueTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) {
            darkColorScheme(primary = Purple80, secondary = PurpleGrey80, tertiary = Pink80)
        } else {
            lightColorScheme(primary = Purple40, secondary = PurpleGrey40, tertiary = Pink40)
        },
        content = content
    )
}
