package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.GroupMember

/**
 * Orders group members only by the value GroupChatActivity.rolePriority gives each member's role.
 */
internal class GroupMemberRolePriorityComparator : Comparator<GroupMember> {
    /**
     * Equal role priorities return zero, and smaller priority values sort first.
     */
    override fun compare(member: GroupMember, other: GroupMember): Int =
        compareValues(
            GroupChatActivity.rolePriority(member.role),
            GroupChatActivity.rolePriority(other.role)
        )
}
