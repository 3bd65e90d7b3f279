package com.fenvezo.beichat.ui.chat

import kotlin.jvm.internal.Lambda

internal class MessageItemKey(
    private val key: (Int, UiChatMsg) -> Any,
    private val items: List<UiChatMsg>
) : Lambda<Any>(1), (Int) -> Any {

    override fun invoke(index: Int): Any {
        // The key comes from both position and message, and index must be within items.
        return key(index, items[index])
    }
}
