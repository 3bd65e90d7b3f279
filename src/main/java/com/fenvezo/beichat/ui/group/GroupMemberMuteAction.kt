/*
 * Click handler that passes one fixed member to the mute callback when invoked.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.group.GroupMember

internal class GroupMemberMuteAction(
    private val onMute: (GroupMember) -> Unit,
    private val member: GroupMember,
) : () -> Unit {
    override fun invoke() {
        onMute(member)
    }
}
