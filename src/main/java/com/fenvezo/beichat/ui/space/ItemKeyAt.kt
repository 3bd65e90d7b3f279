/*
 * Adapts an item-key function over an untyped list into one that takes a list index.
 */
package com.fenvezo.beichat.ui.space

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Turns a lazy-list index into the caller's key for that item. The index must be within items.
     */
    override fun invoke(index: Int) = key(items[index])
}
