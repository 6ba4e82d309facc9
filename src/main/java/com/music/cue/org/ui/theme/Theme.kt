package com.music.cue.org.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.*
import androidx.compose.runtime.Composable

/**
 * Material 3 in Color.kt's palette: dark from the *80 colours, light from the *40 ones.
 */
@Composable
fun MusicCueTheme(content: @Composable () -> Unit) = MaterialTheme(
    if (isSystemInDarkTheme()) darkColorScheme(Purple80, secondary = PurpleGrey80, tertiary = Pink80)
    else lightColorScheme(Purple40, secondary = PurpleGrey40, tertiary = Pink40),
    content = content
)
