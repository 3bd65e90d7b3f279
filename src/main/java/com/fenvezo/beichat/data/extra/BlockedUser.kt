package com.fenvezo.beichat.data.extra

/**
 * 黑名单（被屏蔽的用户）
 */
data class BlockedUser(
    val userId: Long,
    val beichatId: String,
    val nickname: String,
    val avatarUrl: String?,
    val blockedAt: String
)
