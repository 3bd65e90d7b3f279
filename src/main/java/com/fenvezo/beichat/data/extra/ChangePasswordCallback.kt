/*
 * Maps a password-change API response to a string result for a repository callback, and forwards
 * API errors by their message.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ChangePasswordCallback(
    private val callback: RepositoryCallback<String>,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        // Unlike the email flow, this reads message at the top level; a missing or blank value
        // falls back to the fixed text.
        callback.onSuccess(response.optString("message").ifBlank { "密码已更新" })
    }

    override fun onError(error: ApiError) = callback.onError(error.message)
}
