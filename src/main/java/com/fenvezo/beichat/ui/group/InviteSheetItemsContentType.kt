/*
 * Turns a per-item contentType function into the by-index form that lazy lists take, and an index
 * outside items throws.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.repository.UserSummary

// 按下标取出条目并返回它的 contentType
class InviteSheetItemsContentType(
    private val contentType: (UserSummary) -> Any?,
    private val items: List<UserSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
