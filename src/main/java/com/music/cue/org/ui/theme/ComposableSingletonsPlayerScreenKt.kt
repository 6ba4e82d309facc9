package com.music.cue.org.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.music.cue.org.R

/**
 * Singleton holding static Compose content used by the player screen.
 *
 * This object allows sharing reusable Compose lambdas (e.g., icons) across the player screen logic.
 */
object ComposableSingletonsPlayerScreenKt {

    /**
     * Arrow Back Icon.
     */
    val arrowBackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * Favorite Border Icon.
     *
     * Displays an outlined heart icon.
     */
    val favoriteBorderIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FavoriteBorder,
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * Skip Previous Icon.
     */
    val skipPreviousIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.skip_previous_left),
            contentDescription = "Skip Previous",
            tint = Color.White
        )
    }

    /**
     * Skip Next Icon.
     */
    val skipNextIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.skip_next_right),
            contentDescription = "Skip Next",
            tint = Color.White
        )
    }
}
