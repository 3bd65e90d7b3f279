package com.fenvezo.beichat.data.network

import android.os.Handler
import android.os.Looper
import com.fenvezo.beichat.BuildConfig
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP client. Requests run on OkHttp's threads; each calls back exactly once, on the
 * main looper. The base URL is BuildConfig.API_BASE_URL unless the system property
 * `beichat.api.base` names another; the access token travels as `Authorization: Bearer <token>`.
 */
class ApiClient private constructor(private val http: OkHttpClient) {

    interface Callback {
        fun onSuccess(response: JSONObject)
        fun onError(error: ApiError)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun postJson(path: String, body: JSONObject, accessToken: String?, callback: Callback) {
        send(path, body.toString().toRequestBody(JSON), accessToken, callback)
    }

    fun uploadMultipart(path: String, file: File, mime: String, accessToken: String?, callback: Callback) {
        // The bytes are read now, so the caller may delete the file as soon as it is called back.
        val bytes = try {
            file.readBytes()
        } catch (e: IOException) {
            deliver(callback) { callback.onError(ApiError("读取文件失败")) }
            return
        }
        val form = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, bytes.toRequestBody(mime.toMediaType()))
            .build()
        send(path, form, accessToken, callback)
    }

    private fun send(path: String, body: RequestBody, accessToken: String?, callback: Callback) {
        val builder = Request.Builder().url(baseUrl().trimEnd('/') + "/" + path.trimStart('/')).post(body)
        if (!accessToken.isNullOrEmpty()) builder.header("Authorization", "Bearer $accessToken")
        http.newCall(builder.build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(callback) { callback.onError(ApiError("网络连接失败，请检查网络后重试")) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A body cut off mid-read is a network failure too; OkHttp would not call back again.
                val text = try {
                    response.use { it.body?.string().orEmpty() }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                val json = try {
                    JSONObject(text)
                } catch (e: Exception) {
                    null
                }
                deliver(callback) {
                    when {
                        !response.isSuccessful -> callback.onError(
                            ApiError(serverMessage(json) ?: "请求失败（${response.code}）")
                        )
                        json == null -> callback.onError(ApiError("服务器返回的数据无法解析"))
                        else -> callback.onSuccess(json)
                    }
                }
            }
        })
    }

    private fun serverMessage(json: JSONObject?): String? =
        json?.optString("message")?.takeIf { it.isNotBlank() }
            ?: json?.optString("error")?.takeIf { it.isNotBlank() }

    private fun deliver(callback: Callback, block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        /** Names the server's base URL in place of BuildConfig.API_BASE_URL, e.g. http://127.0.0.1:8080. */
        const val BASE_URL_PROPERTY = "beichat.api.base"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @Volatile
        private var instance: ApiClient? = null

        fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: BuildConfig.API_BASE_URL

        @JvmStatic
        fun getInstance(): ApiClient = instance ?: synchronized(this) {
            instance ?: ApiClient(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            ).also { instance = it }
        }
    }
}
