/*
 * Records one account's identity, profile fields and access token together.
 */
package com.fenvezo.beichat.data.session

data class SavedAccount(
    val userId: Long,
    val beichatId: String,
    val nickname: String,
    val avatarUrl: String?,
    val accessToken: String,
)
