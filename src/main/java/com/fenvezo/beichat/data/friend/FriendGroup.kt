/*
 * Immutable value record of a friend group; member count and sort order default to zero.
 */
package com.fenvezo.beichat.data.friend

data class FriendGroup(
    val id: Long,
    val name: String,
    val memberCount: Int = 0,
    val sortOrder: Int = 0,
)
