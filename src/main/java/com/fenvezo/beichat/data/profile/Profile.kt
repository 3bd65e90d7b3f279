/*
 * Holds one user's profile fields as ProfileRepository parses them from the server.
 */
package com.fenvezo.beichat.data.profile

data class Profile(
    val id: Long,
    val beichatId: String,
    val account: String,
    val email: String,
    val nickname: String,
    val bio: String?,
    val avatarUrl: String?
)
