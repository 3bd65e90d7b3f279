/*
 * Maps an email-change API response to a string result for a repository callback, and forwards API
 * errors by their message only.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ChangeEmailCallback(
    private val callback: RepositoryCallback<String>,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        // The fixed text is used only when the response has no data object; a data object without
        // message gives an empty string.
        callback.onSuccess(response.optJSONObject("data")?.optString("message") ?: "邮箱已更新")
    }

    override fun onError(error: ApiError) = callback.onError(error.message)
}
