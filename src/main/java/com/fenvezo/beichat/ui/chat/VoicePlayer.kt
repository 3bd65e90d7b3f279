/*
 * Plays one voice clip at a time from a URL. play first stops and releases any current
 * MediaPlayer, then prepares a new one asynchronously and starts it when it is ready. onEnded runs
 * on completion, on a playback error, or when setup throws. positionMs and durationMs return 0
 * when there is no player or the call fails.
 */
package com.fenvezo.beichat.ui.chat

import android.media.MediaPlayer
import java.io.IOException

/** 单实例语音播放器。 */
class VoicePlayer {
    private var player: MediaPlayer? = null

    fun play(url: String, onEnded: () -> Unit = {}) {
        stop()
        try {
            MediaPlayer().also { player = it }.apply {
                setDataSource(url)
                setOnCompletionListener {
                    runCatching { it.stop() }
                    onEnded()
                }
                setOnErrorListener { mp, _, _ ->
                    runCatching { mp.stop() }
                    onEnded()
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and onEnded runs only once.
                    true
                }
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (_: IOException) {
            // An exception from setDataSource or prepareAsync releases the half-built player
            // before onEnded is reported.
            stop()
            onEnded()
        } catch (_: RuntimeException) {
            stop()
            onEnded()
        }
    }

    fun stop() {
        player?.let { mp ->
            runCatching { if (mp.isPlaying) mp.stop() }
            // Release runs even if stopping failed, and the field is then cleared so later calls
            // see no player.
            mp.release()
        }
        player = null
    }

    fun positionMs(): Int = runCatching { player?.currentPosition ?: 0 }.getOrDefault(0)

    fun durationMs(): Int = runCatching { player?.duration ?: 0 }.getOrDefault(0)
}
