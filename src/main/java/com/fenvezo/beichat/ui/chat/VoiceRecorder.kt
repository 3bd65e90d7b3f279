/*
 * Records microphone audio to an AAC-in-MPEG-4 file in the app cache. start() sets up a
 * MediaRecorder and schedules a main-thread fallback. finish() cancels the fallback, stops and
 * releases the recorder, then keeps or deletes the file. A non-null recorder is the only recording
 * flag, so finish() returns a file only after a successful start().
 */
package com.fenvezo.beichat.ui.chat

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File

/** 聊天面板的录音器。 */
class VoiceRecorder(private val context: Context) {
  private var recorder: MediaRecorder? = null
  private var outputFile: File? = null
  private val handler = Handler(Looper.getMainLooper())
  private var stopFallback: Runnable? = null

  fun isRecording(): Boolean = recorder != null

  /** 已在录制或成功进入录制状态时返回 true；启动失败时清理临时文件并返回 false。 */
  fun start(): Boolean {
    if (recorder != null) return true
    val file = File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
    try {
      recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        MediaRecorder(context)
      } else {
        @Suppress("DEPRECATION") MediaRecorder()
      }.also { recorder = it }.apply {
        setAudioSource(MediaRecorder.AudioSource.MIC)
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        setAudioEncodingBitRate(64_000)
        setAudioSamplingRate(16_000)
        setMaxDuration(MAX_DURATION_MS)
        setOutputFile(file.absolutePath)
        prepare()
        start()
      }
      outputFile = file
      stopFallback = Runnable { finish(force = true) }.also {
        // The fallback fires 800 ms after the limit, at 60,800 ms, on the main thread.
        handler.postDelayed(it, MAX_DURATION_MS + 800L)
      }
      return true
    } catch (_: Exception) {
      runCatching { stopAndRelease() }
      recorder = null
      file.delete()
      return false
    }
  }

  /**
   * 停止录音并返回录好的文件。
   * force=true 时（超过 MAX_DURATION_MS 的兜底停止）丢弃文件；否则文件不存在或小于 1000 字节时丢弃。
   */
  fun finish(force: Boolean = false): File? {
    val file = outputFile
    stopFallback?.let(handler::removeCallbacks)
    stopFallback = null
    stopAndRelease()
    recorder = null
    outputFile = null
    if (file == null) return null
    // For example, a 500-byte recording is deleted and null is returned.
    if (!force && file.exists() && file.length() >= 1000) return file
    file.delete()
    return null
  }

  private fun stopAndRelease() {
    val current = recorder ?: return
    try {
      current.stop()
    } catch (_: RuntimeException) {
      // 太短的录音或系统拒绝启动录音时，输出文件可能不存在，调用方会丢弃。
    } finally {
      // release() is called whether or not stop() throws.
      current.release()
    }
  }

  companion object {
    private const val MAX_DURATION_MS = 60_000
  }
}
