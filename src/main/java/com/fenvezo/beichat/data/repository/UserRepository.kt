/*
 * Looks up a user by posting the query as JSON together with the access token. The reply's nested
 * data.user object is converted into a UserSummary for the caller's callback.
 */
package com.fenvezo.beichat.data.repository

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import org.json.JSONObject

class UserRepository(
    private val apiClient: ApiClient = ApiClient.getInstance(),
) {
    fun search(query: String, accessToken: String, callback: RepositoryCallback<UserSummary>) {
        val body = JSONObject().put("query", query)
        apiClient.postJson(
            "api/v1/users/search/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // Parsing is done by AuthRepository.parseUser. getJSONObject throws if the
                        // data or user key is missing, so that case ends up in the catch below.
                        callback.onSuccess(AuthRepository.parseUser(response.getJSONObject("data").getJSONObject("user")))
                    } catch (e: Exception) {
                        // The catch also covers exceptions thrown inside callback.onSuccess, which
                        // are reported as this same format-error message.
                        callback.onError("服务器返回的数据格式错误")
                    }
                }
                // Network and API failures pass the ApiError's message through unchanged.
                override fun onError(error: ApiError) { callback.onError(error.message) }
            }
        )
    }
}
