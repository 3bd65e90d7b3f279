/*
 * Wraps the login, registration, password reset, account deactivation and email code endpoints as
 * JSON POSTs through ApiClient, and every public call carries a cap_token with its fields.
 * Password login, code login and register share postAuth, which parses data.token and data.user
 * into an AuthSession. The other three calls return only a message string, with a fixed default
 * when data is absent. Only deactivateAccount sends an access token; the rest pass null. The
 * companion's parseUser is public and reads null text fields as empty strings.
 */
package com.fenvezo.beichat.data.repository

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError

import org.json.JSONObject

class AuthRepository(
    private val apiClient: ApiClient = ApiClient.getInstance()
) {
    /**
     * The identifier is sent under the "account" key, whatever form it takes.
     */
    fun login(identifier: String, password: String, capToken: String, callback: RepositoryCallback<AuthSession>) {
        val body = JSONObject()
            .put("account", identifier)
            .put("password", password)
            .put("cap_token", capToken)
        postAuth("api/v1/auth/login/", body, callback)
    }

    fun loginWithCode(email: String, code: String, capToken: String, callback: RepositoryCallback<AuthSession>) {
        // Here the email and its emailed code replace the password, but the session comes back the
        // same way as in login.
        val body = JSONObject().put("email", email).put("email_code", code).put("cap_token", capToken)
        postAuth("api/v1/auth/login/code/", body, callback)
    }

    fun register(
        email: String,
        emailCode: String,
        password: String,
        nickname: String,
        capToken: String,
        callback: RepositoryCallback<AuthSession>
    ) {
        val body = JSONObject()
            .put("email", email)
            .put("email_code", emailCode)
            .put("password", password)
            .put("nickname", nickname)
            .put("cap_token", capToken)
        postAuth("api/v1/auth/register/", body, callback)
    }

    fun resetPassword(
        email: String,
        code: String,
        newPassword: String,
        capToken: String,
        callback: RepositoryCallback<String>
    ) {
        val body = JSONObject()
            .put("email", email)
            .put("email_code", code)
            .put("new_password", newPassword)
            .put("cap_token", capToken)
        apiClient.postJson("api/v1/auth/password/reset/", body, null, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // The default applies only when data is missing or not an object. If data exists
                // without a message, optString yields "" and that empty string is passed on.
                val message = response.optJSONObject("data")?.optString("message") ?: "密码已重置"
                callback.onSuccess(message)
            }

            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * This is the only call here that sends the caller's access token with the request.
     */
    fun deactivateAccount(code: String, capToken: String, accessToken: String, callback: RepositoryCallback<String>) {
        val body = JSONObject()
            .put("email_code", code)
            .put("cap_token", capToken)
        apiClient.postJson("api/v1/auth/account/deactivate/", body, accessToken, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                // As in resetPassword, the default is used only when data is absent; a data object
                // without a message yields an empty string.
                val message = response.optJSONObject("data")?.optString("message") ?: "账号已注销"
                callback.onSuccess(message)
            }

            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * purpose is sent as given, with no check against a fixed set of values.
     */
    fun sendEmailCode(email: String, purpose: String, capToken: String, callback: RepositoryCallback<String>) {
        val body = JSONObject()
            .put("email", email)
            .put("purpose", purpose)
            .put("cap_token", capToken)
        apiClient.postJson("api/v1/auth/email/send-code/", body, null, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                val message = response.optJSONObject("data")?.optString("message") ?: "验证码已发送"
                callback.onSuccess(message)
            }

            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Used by the three session calls. It sends no token and turns any parsing exception into a
     * format error message instead of letting it escape the ApiClient callback.
     */
    private fun postAuth(path: String, body: JSONObject, callback: RepositoryCallback<AuthSession>) {
        apiClient.postJson(path, body, null, object : ApiClient.Callback {
            override fun onSuccess(response: JSONObject) {
                try {
                    callback.onSuccess(parseSession(response))
                } catch (exception: Exception) {
                    callback.onError("服务器返回的数据格式错误")
                }
            }

            override fun onError(error: ApiError) = callback.onError(error.message)
        })
    }

    /**
     * Throws JSONException if data, token or user is absent, or if id is missing from user.
     * postAuth relies on this to report a format error.
     */
    private fun parseSession(response: JSONObject): AuthSession {
        val data = response.getJSONObject("data")
        return AuthSession(data.getString("token"), parseUser(data.getJSONObject("user")))
    }

    companion object {
        /**
         * A JSON null or missing key gives an empty string. Otherwise optString returns the value
         * as text, so the number 7 becomes "7".
         */
        private fun cleanText(source: JSONObject, key: String): String =
            if (source.isNull(key)) "" else source.optString(key)

        /**
         * Only id is required and throws when absent. avatarUrl turns blank into null, and a
         * missing group_id becomes 0.
         */
        fun parseUser(json: JSONObject): UserSummary = UserSummary(
            id = json.getLong("id"),
            beichatId = cleanText(json, "beichat_id"),
            account = cleanText(json, "account"),
            nickname = cleanText(json, "nickname"),
            avatarUrl = cleanText(json, "avatar_url").ifBlank { null },
            remark = cleanText(json, "remark"),
            groupId = json.optLong("group_id", 0)
        )
    }
}
