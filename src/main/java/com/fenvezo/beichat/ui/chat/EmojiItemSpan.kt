/*
 * Answers a grid's span query by index: it looks up the emoji in items and runs span on it, with
 * the caller's LazyGridItemSpanScope as receiver.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.fenvezo.beichat.data.emoji.LocalEmoji

class EmojiItemSpan(private val span: LazyGridItemSpanScope.(LocalEmoji) -> GridItemSpan, private val items: List<LocalEmoji>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
