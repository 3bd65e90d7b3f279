/*
 * Holds one group chat message, with sender display details stored alongside the sender id.
 */
package com.fenvezo.beichat.data.group

data class GroupMessage(
    val id: Long,
    val groupId: Long,
    val senderId: Long,
    val senderNickname: String,
    val senderAvatar: String?,
    val messageType: String,
    val content: String,
    val createdAt: String,
)
