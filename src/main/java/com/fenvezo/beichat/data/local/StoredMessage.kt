/*
 * Holds one row of the local message cache and converts it to a ChatMessage, carrying over every
 * field except the sender name and avatar.
 */
package com.fenvezo.beichat.data.local

import com.fenvezo.beichat.data.chat.ChatMessage

data class StoredMessage(
    val id: Long,
    val seq: Long,
    val senderId: Long,
    val senderName: String?,
    val senderAvatar: String?,
    val messageType: String,
    val body: String,
    val createdAt: String
) {
    fun toChatMessage(): ChatMessage =
        ChatMessage(
            id = id,
            seq = seq,
            senderId = senderId,
            body = body,
            createdAt = createdAt,
            messageType = messageType
        )
}
