/*
 * Loads and saves privacy settings by posting a JSON action to one endpoint through ApiClient.
 * loadPrivacy sends action get, and savePrivacy sends action update with the three flags. Both go
 * through request, which turns the response's data object into PrivacySettings. The callback gets
 * either the parsed settings or an error text.
 */
package com.fenvezo.beichat.data.settings

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

class SettingsRepository(
    private val apiClient: ApiClient = ApiClient.getInstance()
) {
    fun loadPrivacy(accessToken: String, callback: RepositoryCallback<PrivacySettings>) {
        request(JSONObject().put("action", "get"), accessToken, callback)
    }

    fun savePrivacy(
        settings: PrivacySettings,
        accessToken: String,
        callback: RepositoryCallback<PrivacySettings>
    ) {
        // The keys match the snake_case names that request reads back, so the reply to an update
        // is parsed the same way as the reply to a get.
        request(
            JSONObject()
                .put("action", "update")
                .put("allow_id_search", settings.allowIdSearch)
                .put("allow_unknown_contact", settings.allowUnknownContact)
                .put("allow_group_invite", settings.allowGroupInvite),
            accessToken,
            callback
        )
    }

    private fun request(
        body: JSONObject,
        accessToken: String,
        callback: RepositoryCallback<PrivacySettings>
    ) {
        apiClient.postJson(
            "api/v1/settings/privacy/",
            body,
            accessToken,
            object : ApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // getJSONObject and getBoolean throw JSONException when a key is missing
                        // or can't be read as the needed type, and the catch below handles that.
                        val rawSettings = response.getJSONObject("data")
                        callback.onSuccess(
                            PrivacySettings(
                                allowIdSearch = rawSettings.getBoolean("allow_id_search"),
                                allowUnknownContact = rawSettings.getBoolean("allow_unknown_contact"),
                                allowGroupInvite = rawSettings.getBoolean("allow_group_invite")
                            )
                        )
                    } catch (exception: Exception) {
                        // Any parse failure, including a missing data object, becomes this one
                        // fixed message.
                        callback.onError("服务器返回的数据格式错误")
                    }
                }

                override fun onError(error: ApiError) {
                    // Network and server failures reach the caller only as the ApiError message.
                    callback.onError(error.message)
                }
            }
        )
    }
}
