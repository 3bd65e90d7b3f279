/*
 * Holds one pinned chat message's ids, sequence, sender, type, body and timestamps.
 */
package com.fenvezo.beichat.data.chat

data class PinnedMessage(
    val messageId: Long,
    val seq: Long,
    val senderId: Long,
    val messageType: String,
    val body: String,
    val createdAt: String,
    val pinnedAt: String,
)
