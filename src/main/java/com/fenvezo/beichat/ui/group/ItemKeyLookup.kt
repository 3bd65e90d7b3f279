/*
 * Turns a per-group key function into an index-based one; an index outside items throws.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.ChatGroup

private class ItemKeyLookup(
    private val key: (ChatGroup) -> Any,
    private val items: List<ChatGroup>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
