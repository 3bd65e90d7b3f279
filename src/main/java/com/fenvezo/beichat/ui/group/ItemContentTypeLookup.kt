/*
 * Turns a per-group content-type function into an index-based one by first looking up the group at
 * that index.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.ChatGroup

private class ItemContentTypeLookup(
    private val contentType: (ChatGroup) -> Any?,
    private val items: List<ChatGroup>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
