/*
 * Turns a per-item content-type function into a lookup by position, for lists that ask by index.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.GroupMember

class GroupMembersContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<GroupMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
