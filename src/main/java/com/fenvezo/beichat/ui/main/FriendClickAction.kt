/*
 * Wraps onFriendClick and one UserSummary as a no-argument handler that passes that user on each
 * call.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.repository.UserSummary

internal class FriendClickAction(
    private val onFriendClick: (UserSummary) -> Unit,
    private val user: UserSummary,
) : () -> Unit {
    override fun invoke() {
        onFriendClick(user)
    }
}
