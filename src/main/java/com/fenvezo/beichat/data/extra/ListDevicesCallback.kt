/*
 * Converts the device-session API response into DeviceSession values, and delivers the
 * caller-supplied fallback list when the response has no items or the request fails. Nothing is
 * cached here, and each missing field gets a local default, with device_name defaulting to
 * currentModel.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ListDevicesCallback(
    private val callback: RepositoryCallback<List<DeviceSession>>,
    private val fallback: List<DeviceSession>,
    private val currentModel: String,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        val items = response.optJSONObject("data")?.optJSONArray("items")
        // An empty array is handled like a missing one, so it yields the fallback rather than an
        // empty list.
        if (items == null || items.length() == 0) {
            callback.onSuccess(fallback)
            return
        }
        // Without an is_current flag, only the entry at index 0 counts as current.
        callback.onSuccess(buildList(items.length()) {
            for (index in 0 until items.length()) {
                // Indexes come from the raw array, so skipped entries still advance them: with
                // entries [x, {}], the object gets id "1" and isCurrent false.
                val item = items.optJSONObject(index) ?: continue
                add(
                    DeviceSession(
                        id = item.optString("id", index.toString()),
                        deviceName = item.optString("device_name", currentModel),
                        platform = item.optString("platform", "Android"),
                        lastActive = item.optString("last_active", "刚刚"),
                        isCurrent = item.optBoolean("is_current", index == 0),
                    ),
                )
            }
        })
    }

    override fun onError(error: ApiError) = callback.onSuccess(fallback)
}
