/*
 * Binds one friend to the forward callback, so each invoke passes that same friend to it.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.repository.UserSummary

private class ForwardToFriendAction(
    private val onForwardToFriend: (UserSummary) -> Unit,
    private val friend: UserSummary,
) : Function0<Unit> {
    override fun invoke() {
        onForwardToFriend(friend)
    }
}
