/*
 * Gives the same null answer for any input, typed to fit any (Any) -> Any? parameter.
 */
package com.fenvezo.beichat.ui.chat

/**
 * Returns null for every item, whatever its type, so all items share one null value.
 */
object EmojiItemNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
