/*
 * Immutable chat message record; the message type defaults to text when not given.
 */
package com.fenvezo.beichat.data.chat

data class ChatMessage(
    val id: Long,
    val seq: Long,
    val senderId: Long,
    val body: String,
    val createdAt: String,
    val messageType: String = "text"
)
