package com.fenvezo.beichat.ui.chat

import kotlin.jvm.internal.Lambda

internal class MessageItemContentType(
    private val items: List<UiChatMsg>
) : Lambda<Any?>(1), (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Reading the item still throws on a bad index. Null gives every row one shared type.
        items[index]
        // Items carry no content type
        return null
    }
}
