/*
 * Gives a lazy list every message row the same null content type, after checking that the index is
 * within items.
 */
package com.fenvezo.beichat.ui.chat

internal class MessageItemContentType(
    private val items: List<UiChatMsg>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Reading the item still throws on a bad index. Null gives every row one shared type.
        items[index]
        // Items carry no content type
        return null
    }
}
