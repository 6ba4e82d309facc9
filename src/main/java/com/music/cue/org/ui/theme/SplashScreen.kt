package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.*
import androidx.compose.ui.res.stringResource
import com.music.cue.org.R

/**
 * The first screen: the app's name and the button that calls [onGetStarted].
 */
@Composable
fun SplashScreen(onGetStarted: () -> Unit) {
    Column(Modifier.fillMaxSize(), Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.displaySmall)
        // Purple40 keeps the white text readable in both schemes.
        Button(onGetStarted, colors = ButtonDefaults.buttonColors(Purple40), content = ComposableSingletonsSplashScreenKt.getStartedButton)
    }
}
