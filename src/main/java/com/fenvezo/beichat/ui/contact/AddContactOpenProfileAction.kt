/*
 * Binds one user to the open-profile callback, so it can serve as a no-argument click handler.
 */
package com.fenvezo.beichat.ui.contact

import com.fenvezo.beichat.data.repository.UserSummary

@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactOpenProfileAction(
    private val onOpenProfile: (UserSummary) -> Unit,
    private val user: UserSummary,
) : () -> Unit {
    override fun invoke(): Unit = onOpenProfile(user)
}
