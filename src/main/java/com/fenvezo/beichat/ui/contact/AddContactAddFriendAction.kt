/*
 * Binds one user to the add-friend callback, so it can serve as a no-argument click handler.
 */
package com.fenvezo.beichat.ui.contact

import com.fenvezo.beichat.data.repository.UserSummary

@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactAddFriendAction(
    private val onAddFriend: (UserSummary) -> Unit,
    private val user: UserSummary,
) : () -> Unit {
    override fun invoke(): Unit = onAddFriend(user)
}
