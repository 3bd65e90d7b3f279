/*
 * Key selector that gives null for every item, whatever it is.
 */
package com.fenvezo.beichat.ui.space

private object NoItemKey : (Any?) -> Any? {
            override fun invoke(item: Any?): Any? = null
        }
