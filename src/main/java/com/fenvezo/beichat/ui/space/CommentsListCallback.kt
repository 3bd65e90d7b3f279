/*
 * Replaces the shared comment list with a loaded result; errors are ignored, so the list keeps its
 * previous contents.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.space.SpaceComment

private class CommentsListCallback(private val comments: MutableState<List<SpaceComment>>) : RepositoryCallback<List<SpaceComment>> {
    override fun onSuccess(value: List<SpaceComment>) {
        comments.value = value
    }

    override fun onError(message: String) = Unit
}
