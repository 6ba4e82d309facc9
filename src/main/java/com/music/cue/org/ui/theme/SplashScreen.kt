/*
 * Shows the app's first screen: one button centered in a full-size box, whose tap hands control to
 * the caller.
 */
package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.*

/** The first screen: a button, in Purple40 for its white text, that calls [onGetStarted]. */
@Composable
fun SplashScreen(onGetStarted: () -> Unit) {
    Box(Modifier.fillMaxSize(), Alignment.Center) {
        Button(onGetStarted, colors = ButtonDefaults.buttonColors(Purple40), content = ComposableSingletonsSplashScreenKt.getStartedButton)
    }
}
