/*
 * Turns a list index into a key by applying the key function to that item.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal class RecentItemKeyLookup(
    private val key: (HomeChatItem) -> Any,
    private val items: List<HomeChatItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
