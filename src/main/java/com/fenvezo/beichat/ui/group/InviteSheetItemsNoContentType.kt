/*
 * Default contentType that gives null for every item, so all items share one type.
 */
package com.fenvezo.beichat.ui.group

// 默认的 contentType：任何条目都返回 null
object InviteSheetItemsNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
