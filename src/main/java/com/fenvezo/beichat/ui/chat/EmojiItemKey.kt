/*
 * Gives a grid index the key that key returns for items at that index.
 */
package com.fenvezo.beichat.ui.chat

import com.fenvezo.beichat.data.emoji.LocalEmoji

class EmojiItemKey(private val key: (LocalEmoji) -> Any, private val items: List<LocalEmoji>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
