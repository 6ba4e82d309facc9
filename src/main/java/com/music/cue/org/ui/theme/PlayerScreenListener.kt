package com.music.cue.org.ui.theme

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Listener that synchronizes ExoPlayer events with Compose UI states in PlayerScreen.kt.
 *
 * This implementation handles duration tracking, play/pause toggles,
 * and media item transitions to keep the UI reactive to the underlying player engine.
 *
 * @property isPlayingState Mutable state for the player's active status.
 * @property exoPlayer The [ExoPlayer] instance being observed.
 * @property durationState Mutable state for the total track length in milliseconds.
 * @property currentIndexState Mutable state for the current track's playlist index.
 */
class PlayerScreenListener(
    private val isPlayingState: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val durationState: MutableLongState,
    private val currentIndexState: MutableIntState
) : Player.Listener {

    /**
     * Invoked when the value returned by [Player.isPlaying] changes.
     * Stores the new value in the playing state.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // This is also false while buffering, even when playback was requested.
        isPlayingState.value = isPlaying
    }

    /**
     * Invoked when the player's state changes.
     * Specifically monitors for the READY state to fetch the correct total duration.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Player.STATE_READY indicates the player is ready to play
        if (playbackState == Player.STATE_READY) {
            // Duration is read only at READY because earlier it is C.TIME_UNSET. READY recurs
            // after seeks and rebuffering, so the same value may be rewritten.
            durationState.longValue = exoPlayer.duration
        }
    }

    /**
     * Invoked when the current media item has changed.
     * Automatically updates the index to reflect the currently playing song in the list.
     */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
        // The index is read from the player because mediaItem can be null. This also fires on
        // repeats and playlist changes, not only track skips.
        currentIndexState.intValue = exoPlayer.currentMediaItemIndex
    }
}
