package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.space.SpaceComment

private class CommentItemContent(
    private val items: List<SpaceComment>,
    private val replyToName: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the item count must come from this same list.
        val comment = items[index]
        // The reply action is kept across recompositions as long as the comment stays the same
        val onReply = remember(comment) { ReplyAction(comment, replyToName) }
        CommentRow(comment, onReply)
    }
}
