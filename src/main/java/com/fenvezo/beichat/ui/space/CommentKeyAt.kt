/*
 * Adapts a per-comment key function into a per-index one by reading each comment from the list
 * captured at construction.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.space.SpaceComment

private class CommentKeyAt(private val key: (SpaceComment) -> Any?, private val items: List<SpaceComment>) : (Int) -> Any? {
    /**
     * Maps a list position to the item's key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
