/*
 * Holds one conversation row as built by ConversationRepository.list; unread count, pinned and
 * muted default to zero/off.
 */
package com.fenvezo.beichat.data.chat

import com.fenvezo.beichat.data.repository.UserSummary

data class ConversationSummary(
    val id: Long,
    val peer: UserSummary,
    val lastMessage: String,
    val lastMessageType: String,
    val updatedAt: String,
    val unreadCount: Int = 0,
    val pinned: Boolean = false,
    val muted: Boolean = false,
)
