/*
 * Click handler that passes one fixed member to the kick callback when invoked.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.GroupMember

internal class GroupMemberKickAction(
    private val onKick: (GroupMember) -> Unit,
    private val member: GroupMember,
) : () -> Unit {
    override fun invoke() {
        onKick(member)
    }
}
