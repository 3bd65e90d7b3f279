/*
 * Turns an add-favorite result into a full-list result: on success it ignores the added item and
 * reports the repository's cached favorites, while errors pass through unchanged.
 */
package com.fenvezo.beichat.data.extra

import com.fenvezo.beichat.data.repository.RepositoryCallback

internal class AddFavoriteCallback(
    private val callback: RepositoryCallback<List<FavoriteItem>>,
    private val repository: ExtraRepository,
) : RepositoryCallback<FavoriteItem> {
    override fun onSuccess(value: FavoriteItem) = callback.onSuccess(repository.cachedFavorites())
    override fun onError(message: String) = callback.onError(message)
}
