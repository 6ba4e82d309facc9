package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.music.cue.org.R

/**
 * Singleton holding static Compose content for the splash screen.
 */
object ComposableSingletonsSplashScreenKt {

    /**
     * Get Started Button Content.
     *
     * Provides the text for the splash screen's primary button.
     */
    val getStartedButton: @Composable (RowScope.() -> Unit) = {
        Text(
            // Resource sourced from res/values/strings.xml
            text = stringResource(id = R.string.get_started),
            // Resource sourced from res/values/colors.xml
            color = colorResource(id = R.color.white),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
