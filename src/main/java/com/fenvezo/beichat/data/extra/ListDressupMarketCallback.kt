/*
 * Merges market packages from the API with the known local list, keeps only online ones, then
 * saves and delivers the result. An empty response or an error delivers the local list as is.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.network.ApiError
import com.fenvezo.beichat.data.repository.RepositoryCallback

import org.json.JSONObject

internal class ListDressupMarketCallback(
    private val callback: RepositoryCallback<List<DressupPackage>>,
    private val local: List<DressupPackage>,
    private val repository: ExtraRepository,
) : ApiClient.Callback {
    override fun onSuccess(response: JSONObject) {
        val items = response.optJSONObject("data")?.optJSONArray("items")
        if (items == null || items.length() == 0) {
            callback.onSuccess(local)
            return
        }
        val remote = repository.parsePackages(items)
        // Remote comes first, so distinctBy keeps the remote copy of a shared id: remote A offline
        // plus local A online leaves no A at all.
        val merged = (remote + local).distinctBy { it.id }.filter { it.isOnline }
        repository.savePackagesLocal(merged)
        callback.onSuccess(merged)
    }

    override fun onError(error: ApiError) = callback.onSuccess(local)
}
