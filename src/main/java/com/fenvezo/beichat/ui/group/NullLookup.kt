/*
 * Function object that ignores its argument and always returns null.
 */
package com.fenvezo.beichat.ui.group

private object NullLookup : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
