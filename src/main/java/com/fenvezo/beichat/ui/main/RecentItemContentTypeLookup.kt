/*
 * Maps an index in its list to a content type by applying the given function to that item.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.chat.HomeChatItem

internal class RecentItemContentTypeLookup(
    private val contentType: (HomeChatItem) -> Any?,
    private val items: List<HomeChatItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
