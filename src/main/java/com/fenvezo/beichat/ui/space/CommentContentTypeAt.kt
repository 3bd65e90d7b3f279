/*
 * Adapts a per-comment content-type function into a per-index one by looking up each index in a
 * fixed comment list.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.space.SpaceComment

private class CommentContentTypeAt(private val contentType: (SpaceComment) -> Any?, private val items: List<SpaceComment>) : (Int) -> Any? {
    /**
     * Maps a list position to the item's content type; index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
