package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Singleton holding static Compose content for the song list permission flow.
 */
object ComposableSingletonsSongListScreenKt {

    /**
     * Grant Permission Button Content.
     *
     * Provides the text for the button shown when permission is requested.
     * Uses [FontWeight.Bold] for emphasis.
     */
    val grantPermissionButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "Grant Permission",
            fontWeight = FontWeight.Bold
        )
    }
}
