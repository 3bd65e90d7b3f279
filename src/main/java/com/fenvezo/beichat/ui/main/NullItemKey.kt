/*
 * A key function that returns null for every item, whatever the item is.
 */
package com.fenvezo.beichat.ui.main

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
