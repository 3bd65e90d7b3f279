/*
 * Turns a grid index into the content type that contentType gives for items at that index.
 */
package com.fenvezo.beichat.ui.chat

import com.fenvezo.beichat.data.emoji.LocalEmoji

class EmojiItemContentType(private val contentType: (LocalEmoji) -> Any?, private val items: List<LocalEmoji>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
