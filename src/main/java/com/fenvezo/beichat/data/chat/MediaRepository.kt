/*
 * Uploads chat images and voice recordings to the media upload endpoint as base64 data URIs and
 * hands the server's returned URL to a RepositoryCallback. Each public upload method reads and
 * encodes its input on a private single-thread executor, then passes the data URI and a kind
 * ("image" or "voice") to post, which sends the JSON body through ApiClient. Images go through
 * compressToDataUri, which downsamples and rescales them so the longer side is at most maxDim
 * before re-encoding as JPEG. Failures in reading, decoding, the request or the response shape
 * reach callback.onError on the main thread through deliverError.
 */
package com.fenvezo.beichat.data.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

class MediaRepository(
    context: Context,
    private val apiClient: ApiClient = ApiClient.getInstance(),
) {
    private val appContext = context.applicationContext
    /**
     * One worker thread, so the reading and encoding for queued uploads run one at a time, in the
     * order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posting to the main looper means onError runs on the main thread, whether it is called from
     * the executor or from an ApiClient callback.
     */
    private fun deliverError(callback: RepositoryCallback<String>, message: String) {
        mainHandler.post { callback.onError(message) }
    }

    private fun post(mediaBase64: String, kind: String, accessToken: String, callback: RepositoryCallback<String>) {
        apiClient.postJson(
            "api/v1/files/media/upload/",
            JSONObject().put("media_base64", mediaBase64).put("kind", kind),
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // Expects a body shaped like {"data": {"url": ...}}; a missing key or
                        // wrong type throws and is reported as a data format error instead.
                        callback.onSuccess(response.getJSONObject("data").getString("url"))
                    } catch (e: Exception) {
                        deliverError(callback, "服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    deliverError(callback, error.message)
                }
            },
        )
    }

    fun uploadBitmap(bitmap: Bitmap, accessToken: String, callback: RepositoryCallback<String>) {
        executor.execute {
            try {
                val raw = ByteArrayOutputStream().also {
                    // The bitmap is encoded to JPEG bytes first, so it can take the same
                    // byte-based compressToDataUri path as images read from a Uri.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 88, it)
                }.toByteArray()
                post(compressToDataUri(raw, maxDim = 1600, quality = 86), "image", accessToken, callback)
            } catch (e: Exception) {
                deliverError(callback, e.message ?: "图片处理失败")
            }
        }
    }

    fun uploadImage(uri: Uri, accessToken: String, callback: RepositoryCallback<String>) {
        executor.execute {
            try {
                // openInputStream can return null, and use closes the stream even if readBytes
                // throws.
                val raw = appContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                if (raw == null) {
                    deliverError(callback, "无法读取图片")
                    // This leaves only the executor lambda; post is never reached for unreadable
                    // input.
                    return@execute
                }
                post(compressToDataUri(raw, maxDim = 1600, quality = 86), "image", accessToken, callback)
            } catch (e: Exception) {
                deliverError(callback, e.message ?: "图片处理失败")
            }
        }
    }

    fun uploadVoice(file: File, accessToken: String, callback: RepositoryCallback<String>) {
        executor.execute {
            try {
                val bytes = file.readBytes()
                if (bytes.isEmpty()) {
                    deliverError(callback, "录音为空")
                    return@execute
                }
                // A name without a dot gives an empty extension; lowercasing makes "rec.WAV" match
                // as "wav".
                val ext = file.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
                // Only "wav" maps to audio/wav; any other extension, or none, is sent as
                // audio/mp4.
                val mime = if (ext == "wav") "audio/wav" else "audio/mp4"
                post(
                    "data:$mime;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP),
                    "voice",
                    accessToken,
                    callback,
                )
            } catch (e: Exception) {
                deliverError(callback, e.message ?: "语音处理失败")
            }
        }
    }

    companion object {
        fun compressToDataUri(source: ByteArray, maxDim: Int, quality: Int): String {
            // With inJustDecodeBounds set, this pass reads only the width and height into bounds,
            // without allocating pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(source, 0, source.size, bounds)
            var sample = 1
            val largest = maxOf(bounds.outWidth, bounds.outHeight)
            // Doubles the sample until the longer side fits: for 4000x3000 with maxDim 1600, 4000
            // and 2000 are too large, so the loop stops at 4 (1000 px).
            while (largest / sample > maxDim) sample *= 2
            val decoded = BitmapFactory.decodeByteArray(
                source,
                0,
                source.size,
                BitmapFactory.Options().apply { inSampleSize = sample },
            ) ?: throw IllegalStateException("图片无法解码")
            // Covers sizes that sampling leaves too large: a 1700x1200 decode gets ratio about
            // 0.941 and becomes 1600x1129.
            val scaled = if (maxOf(decoded.width, decoded.height) > maxDim) {
                val ratio = maxDim.toFloat() / maxOf(decoded.width, decoded.height)
                Bitmap.createScaledBitmap(
                    decoded,
                    (decoded.width * ratio).toInt().coerceAtLeast(1),
                    (decoded.height * ratio).toInt().coerceAtLeast(1),
                    true,
                ).also { if (it != decoded) decoded.recycle() }
            } else decoded
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
            scaled.recycle()
            return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    }
}
