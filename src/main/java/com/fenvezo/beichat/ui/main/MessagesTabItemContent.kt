/*
 * Renders one lazy-list chat row by position and binds that row's open and long-press callbacks to
 * its own item.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.chat.HomeChatItem

internal class MessagesTabItemContent(
    private val items: List<HomeChatItem>,
    private val onOpenThread: (HomeChatItem) -> Unit,
    private val onLongPressThread: (HomeChatItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, because an out-of-range index throws here.
        val item = items[index]
        // Keying remember on both the callback and the item keeps the same lambda across
        // recompositions until either changes.
        val onOpen = remember(onOpenThread, item) { { onOpenThread(item) } }
        val onLongPress =
            remember(onLongPressThread, item) { { onLongPressThread(item) } }
        ConversationRow(
            item = item,
            onOpen = onOpen,
            onLongPress = onLongPress,
        )
    }
}
