/*
 * Copies the content at a Uri into a cache file on one background thread, uploads it as multipart
 * and reports the returned URL. Errors are posted to the main thread through the shared handler,
 * but success is passed straight on from the ApiClient callback. The temp file is deleted once the
 * upload finishes or fails, or when an exception is caught.
 */
package com.fenvezo.beichat.data.chat

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * 上传表情文件到服务器并返回 URL；读取文件在后台线程执行，错误回调投递到主线程。
 */
class EmojiUploadRepository(
    private val context: Context,
    private val apiClient: ApiClient = ApiClient.getInstance()
) {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * There is one worker thread, so the copy steps of concurrent upload calls run one after
     * another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun upload(uri: Uri, accessToken: String, callback: RepositoryCallback<String>) {
        executor.execute {
            val tempFile = File(context.cacheDir, "emoji_${System.currentTimeMillis()}.bin")
            try {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(tempFile).use { output ->
                        input.copyTo(output)
                    }
                } ?: run {
                    // openInputStream returned null, so this reports the error and leaves the task
                    // without uploading; the temp file was never opened on this path.
                    deliverError(callback, "无法读取表情文件")
                    return@execute
                }
                // Uses image/png when the resolver reports no type.
                val mime = context.contentResolver.getType(uri) ?: "image/png"

                apiClient.uploadMultipart(
                    "api/v1/files/emojis/upload/",
                    tempFile,
                    mime,
                    accessToken,
                    object : ApiClient.Callback {
                        override fun onSuccess(response: JSONObject) {
                            tempFile.delete()
                            try {
                                // Expects a body shaped like {"data": {"url": ...}}; the URL is
                                // handed over directly, not posted through mainHandler.
                                callback.onSuccess(response.getJSONObject("data").getString("url"))
                            } catch (_: Exception) {
                                // A missing data object or url key ends up here.
                                deliverError(callback, "服务器返回的数据格式错误")
                            }
                        }

                        override fun onError(error: ApiError) {
                            tempFile.delete()
                            deliverError(callback, error.message)
                        }
                    }
                )
            } catch (e: SecurityException) {
                // The resolver throws this when the app lacks permission to read the Uri.
                tempFile.delete()
                deliverError(callback, "无法读取表情文件，请删除后重新导入")
            } catch (e: Exception) {
                tempFile.delete()
                deliverError(callback, e.message ?: "无法读取表情文件")
            }
        }
    }

    /**
     * A null message becomes an empty string before it is posted to the main thread.
     */
    private fun deliverError(callback: RepositoryCallback<String>, message: String?) {
        mainHandler.post { callback.onError(message.orEmpty()) }
    }
}
