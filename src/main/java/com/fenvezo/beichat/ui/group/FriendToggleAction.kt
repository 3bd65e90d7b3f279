/*
 * Holds a friend and a toggle callback, and calling it passes that friend's id to onToggle.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.data.repository.UserSummary

// 以好友 id 调用 onToggle
internal class FriendToggleAction(
    private val onToggle: (Long) -> Unit,
    private val friend: UserSummary,
) : () -> Unit {
    override fun invoke() { onToggle(friend.id) }
}
