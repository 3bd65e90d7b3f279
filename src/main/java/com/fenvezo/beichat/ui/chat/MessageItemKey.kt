/*
 * Builds a lazy-list key for a row by passing its index and message to the given key function.
 */
package com.fenvezo.beichat.ui.chat

internal class MessageItemKey(
    private val key: (Int, UiChatMsg) -> Any,
    private val items: List<UiChatMsg>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // The key comes from both position and message, and index must be within items.
        return key(index, items[index])
    }
}
