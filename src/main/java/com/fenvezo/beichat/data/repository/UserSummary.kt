/*
 * Holds a user's identifiers and profile fields, plus an optional remark and group id.
 */
package com.fenvezo.beichat.data.repository

data class UserSummary(
    val id: Long,
    val beichatId: String,
    val account: String,
    val nickname: String,
    val avatarUrl: String? = null,
    val remark: String = "",
    val groupId: Long = 0,
) {
    /**
     * Uses the first non-blank of remark, nickname, account; for example, remark " " with nickname
     * "x" gives "x".
     */
    val displayName: String
        get() = remark.ifBlank { nickname.ifBlank { account } }
}
