/*
 * Holds a pending friend request's id together with the sending user's summary.
 */
package com.fenvezo.beichat.data.friend

import com.fenvezo.beichat.data.repository.UserSummary

data class FriendRequest(
    val id: Long,
    val sender: UserSummary,
)
