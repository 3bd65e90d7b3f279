/*
 * Parses favorites from the API, merges them with the local list, saves the merge through the
 * repository and delivers it. With no remote items, or on any error, the local list is delivered
 * and nothing is saved.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ListFavoritesCallback(
    private val callback: RepositoryCallback<List<FavoriteItem>>,
    private val local: List<FavoriteItem>,
    private val repository: ExtraRepository,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        val items = response.optJSONObject("data")?.optJSONArray("items")
        // An empty remote array keeps the local favorites instead of clearing them.
        if (items == null || items.length() == 0) {
            callback.onSuccess(local)
            return
        }
        val remote = buildList(items.length()) {
            for (index in 0 until items.length()) {
                // Non-object entries are skipped; missing fields take defaults, and a blank
                // media_url becomes null.
                val item = items.optJSONObject(index) ?: continue
                add(FavoriteItem(
                    id = item.optString("id"),
                    kind = item.optString("kind", "text"),
                    sourceName = item.optString("source_name", "聊天"),
                    content = item.optString("content"),
                    mediaUrl = item.optString("media_url").ifBlank { null },
                    createdAt = item.optString("created_at", "刚刚"),
                ))
            }
        }
        // Remote entries precede local ones, so on a shared id the remote version wins: remote
        // [1,2] with local [2,3] gives [1, remote 2, 3].
        val merged = (remote + local).distinctBy { it.id }
        repository.saveFavorites(merged)
        callback.onSuccess(merged)
    }

    override fun onError(error: ApiError) = callback.onSuccess(local)
}
