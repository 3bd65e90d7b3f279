/*
 * A no-argument click handler that passes its one stored emoji to onPick.
 */
package com.fenvezo.beichat.ui.chat

import com.fenvezo.beichat.data.emoji.LocalEmoji

internal class EmojiPickAction(private val onPick: (LocalEmoji) -> Unit, private val emoji: LocalEmoji) : () -> Unit {
    override fun invoke() = onPick(emoji)
}
