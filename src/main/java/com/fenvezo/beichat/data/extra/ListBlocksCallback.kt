/*
 * Handles the blocked-users API response by parsing each item into a BlockedUser, storing the list
 * in the repository cache, then delivering it. A response without items, or any API error, falls
 * back to the cached list, so callers of this path never receive onError.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ListBlocksCallback(
    private val callback: RepositoryCallback<List<BlockedUser>>,
    private val repository: ExtraRepository,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        // A missing data.items is treated as no news rather than an empty list, so the cache is
        // left untouched.
        val items = response.optJSONObject("data")?.optJSONArray("items") ?: run {
            callback.onSuccess(repository.cachedBlocks())
            return
        }
        val parsed = buildList(items.length()) {
            for (index in 0 until items.length()) {
                // Non-object entries are skipped, so the result can be shorter than the array.
                val item = items.optJSONObject(index) ?: continue
                add(BlockedUser(
                    userId = item.optLong("user_id"),
                    beichatId = item.optString("beichat_id"),
                    nickname = item.optString("nickname"),
                    avatarUrl = item.optString("avatar_url").ifBlank { null },
                    blockedAt = item.optString("blocked_at", "最近"),
                ))
            }
        }
        // Saving before delivery means a later cache read returns this fresh list, even when it is
        // empty.
        repository.saveBlocks(parsed)
        callback.onSuccess(parsed)
    }

    override fun onError(error: ApiError) = callback.onSuccess(repository.cachedBlocks())
}
