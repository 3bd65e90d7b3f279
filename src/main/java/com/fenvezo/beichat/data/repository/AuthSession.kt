/*
 * Pairs an access token with the summary of the user it belongs to.
 */
package com.fenvezo.beichat.data.repository

data class AuthSession(
    val accessToken: String,
    val user: UserSummary,
)
