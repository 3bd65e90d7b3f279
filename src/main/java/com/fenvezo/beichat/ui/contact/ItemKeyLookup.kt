/*
 * Maps an index to the key computed for the item at that position.
 */
package com.fenvezo.beichat.ui.contact

class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
