package com.music.cue.org.ui.theme

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Utility class that handles the disposal of the ExoPlayer instance.
 *
 * Implements [DisposableEffectResult] so that the listener is removed
 * and the player's resources are released when the effect is disposed.
 *
 * @property exoPlayer The active player instance.
 * @property listener The [PlayerScreenListener] attached to that instance.
 */
class PlayerDisposable(
    private val exoPlayer: ExoPlayer,
    private val listener: PlayerScreenListener
) : DisposableEffectResult {

    /**
     * Detaches the listener and releases the ExoPlayer resources.
     */
    override fun dispose() {
        // Detach the listener to stop synchronization logic
        exoPlayer.removeListener(listener)
        
        // Release the player resources
        exoPlayer.release()
    }
}
