/*
 * Turns an item-based contentType function into an index-based one by looking the item up in
 * items.
 */
package com.fenvezo.beichat.ui.main

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
