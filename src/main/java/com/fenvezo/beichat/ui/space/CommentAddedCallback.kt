/*
 * Puts a newly added comment first in the shared list and then calls the hook; on failure it shows
 * the error as a short toast.
 */
package com.fenvezo.beichat.ui.space

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.space.SpaceComment

internal class CommentAddedCallback(
        private val onCommentAdded: () -> Unit,
        private val comments: MutableState<List<SpaceComment>>,
        private val ctx: Context,
    ) : RepositoryCallback<SpaceComment> {
        override fun onSuccess(value: SpaceComment) {
            // Assigning a fresh list to the state notifies its readers, because the old list is
            // never mutated.
            comments.value = listOf(value) + comments.value
            onCommentAdded()
        }

        override fun onError(message: String) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
        }
    }
