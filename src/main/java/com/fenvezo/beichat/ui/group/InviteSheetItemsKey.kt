/*
 * Maps a list index to the key of the item at that index, as lazy lists expect.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.repository.UserSummary

// 按下标取出条目并返回它的 key
class InviteSheetItemsKey(
    private val key: (UserSummary) -> Long,
    private val items: List<UserSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
