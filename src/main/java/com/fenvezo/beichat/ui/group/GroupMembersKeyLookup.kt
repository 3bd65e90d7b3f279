/*
 * Turns a per-member key function into a lookup by index, and the index must be within items.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.GroupMember

class GroupMembersKeyLookup(
    private val key: (GroupMember) -> Any,
    private val items: List<GroupMember>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
