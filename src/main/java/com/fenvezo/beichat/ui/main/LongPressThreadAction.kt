/*
 * No-argument action that passes its stored item to the long-press callback when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal class LongPressThreadAction(
    private val onLongPressThread: (HomeChatItem) -> Unit,
    private val item: HomeChatItem,
) : () -> Unit {
    override fun invoke() {
        onLongPressThread(item)
    }
}
