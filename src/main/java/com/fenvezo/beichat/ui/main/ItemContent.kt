/*
 * Renders the chat row at an index, handing it no-argument open and long-press actions bound to
 * that item.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.fenvezo.beichat.data.chat.HomeChatItem

@Composable
internal fun LazyItemScope.ItemContent(
    items: List<HomeChatItem>,
    index: Int,
    onOpenThread: (HomeChatItem) -> Unit,
    onLongPressThread: (HomeChatItem) -> Unit,
) {
    val thread = items[index]
    // Rebuilt only when the callback or item changes, so recompositions reuse the same action.
    val onOpen = remember(onOpenThread, thread) { OpenThreadAction(onOpenThread, thread) }
    val onLongPress = remember(onLongPressThread, thread) { LongPressThreadAction(onLongPressThread, thread) }
    ConversationRow(thread, onOpen, onLongPress)
}
