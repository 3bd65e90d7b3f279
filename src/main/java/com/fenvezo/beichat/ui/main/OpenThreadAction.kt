/*
 * No-argument action that hands its stored item to the open callback when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal class OpenThreadAction(
    private val onOpenThread: (HomeChatItem) -> Unit,
    private val item: HomeChatItem,
) : () -> Unit {
    override fun invoke() {
        onOpenThread(item)
    }
}
