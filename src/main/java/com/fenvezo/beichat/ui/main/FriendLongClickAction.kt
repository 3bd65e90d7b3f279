/*
 * Wraps onFriendLongClick and one UserSummary as a no-argument handler that passes that user on
 * each call.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.repository.UserSummary

internal class FriendLongClickAction(
    private val onFriendLongClick: (UserSummary) -> Unit,
    private val user: UserSummary,
) : () -> Unit {
    override fun invoke() {
        onFriendLongClick(user)
    }
}
