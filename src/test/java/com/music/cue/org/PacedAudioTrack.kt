package com.music.cue.org

import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Test stand-in for the device's audio output: Robolectric's track takes all it is given at once,
 * this one takes the tests' 16-bit 8 kHz mono PCM no faster than it plays by Robolectric's clock.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    private val start = SystemClock.uptimeMillis()
    private var written = 0L

    @Implementation
    override fun native_write_native_bytes(buffer: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean): Int {
        val room = (SystemClock.uptimeMillis() - start + 500) * 16 - written
        return super.native_write_native_bytes(buffer, position, room.coerceIn(0, size.toLong()).toInt(), format, blocking)
            .also { written += it }
    }
}
