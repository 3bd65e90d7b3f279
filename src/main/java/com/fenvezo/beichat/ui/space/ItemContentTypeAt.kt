/*
 * Turns a per-item content-type function over an untyped list into one that takes a list index.
 */
package com.fenvezo.beichat.ui.space

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Turns a lazy-list index into the caller's content type for that item. The index must be
     * within items.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
