/*
 * Binds one group to the forward callback, so each invoke forwards that group, one per row.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.group.ChatGroup

internal class ForwardToGroupAction(
    private val onForwardToGroup: (ChatGroup) -> Unit,
    private val group: ChatGroup,
) : Function0<Unit> {
    override fun invoke() {
        onForwardToGroup(group)
    }
}
