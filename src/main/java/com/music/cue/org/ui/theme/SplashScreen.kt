package com.music.cue.org.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.music.cue.org.R

/**
 * The first screen: the app's name and a button that calls [onGetStarted].
 */
@Composable
fun SplashScreen(onGetStarted: () -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.displaySmall)
        Button(
            onClick = onGetStarted,
            // Purple40 keeps the button's white text readable in both schemes.
            colors = ButtonDefaults.buttonColors(containerColor = Purple40),
            content = ComposableSingletonsSplashScreenKt.getStartedButton
        )
    }
}
