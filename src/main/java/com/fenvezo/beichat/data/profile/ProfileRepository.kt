/*
 * Sends profile reads, profile edits and avatar uploads to the server through ApiClient, and
 * returns results through a RepositoryCallback. get and update differ only in the JSON body they
 * build. Both go through the private request method, which posts to one profile path and turns the
 * returned data.profile object into a Profile. uploadAvatar posts to its own path and returns only
 * the new avatar URL string. On a failed call, only the ApiError message reaches the caller.
 */
package com.fenvezo.beichat.data.profile

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

class ProfileRepository(private val apiClient: ApiClient = ApiClient.getInstance()) {

    fun get(userId: Long, accessToken: String, callback: RepositoryCallback<Profile>) {
        // The "action" key is what separates a read from an edit, since get and update post to the
        // same path.
        val body = JSONObject()
            .put("action", "get")
            .put("user_id", userId)
        request(body, accessToken, callback)
    }

    fun update(nickname: String, bio: String, accessToken: String, callback: RepositoryCallback<Profile>) {
        val body = JSONObject()
            .put("action", "update")
            .put("nickname", nickname)
            .put("bio", bio)
        request(body, accessToken, callback)
    }

    /** 上传头像（Base64），返回新的 avatar_url */
    fun uploadAvatar(base64Image: String, accessToken: String, callback: RepositoryCallback<String>) {
        // Unlike the profile calls, this body has no "action" key, and the result is a String, not
        // a Profile.
        val body = JSONObject().put("avatar_base64", base64Image)
        apiClient.postJson(
            "api/v1/users/avatar/upload/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val url = response.getJSONObject("data").getString("avatar_url")
                    callback.onSuccess(url)
                }
                override fun onError(error: ApiError) = callback.onError(error.message)
            }
        )
    }

    private fun request(body: JSONObject, accessToken: String, callback: RepositoryCallback<Profile>) {
        apiClient.postJson(
            "api/v1/users/profile/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // A missing data, profile or required key, or a value of the wrong type,
                        // throws JSONException, which the catch below reports as a format error.
                        val json = response.getJSONObject("data").getJSONObject("profile")
                        // JSON null email becomes an empty string. bio and avatarUrl become null
                        // when they are JSON null or blank, so a bio of "  " gives null.
                        callback.onSuccess(
                            Profile(
                                id = json.getLong("id"),
                                beichatId = json.getString("beichat_id"),
                                account = json.getString("account"),
                                email = if (json.isNull("email")) "" else json.optString("email"),
                                nickname = json.getString("nickname"),
                                bio = if (json.isNull("bio")) null else json.optString("bio").ifBlank { null },
                                avatarUrl = if (json.isNull("avatar_url")) null else json.optString("avatar_url").ifBlank { null }
                            )
                        )
                    } catch (exception: Exception) {
                        // Because callback.onSuccess also runs inside the try, an exception thrown
                        // by the caller's own callback lands here too and is reported as this
                        // format error.
                        callback.onError("服务器返回的数据格式错误")
                    }
                }
                override fun onError(error: ApiError) = callback.onError(error.message)
            }
        )
    }
}
