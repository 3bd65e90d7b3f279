/*
 * Describes a chat group the user belongs to; role defaults to "member" and unreadCount to zero
 * when omitted.
 */
package com.fenvezo.beichat.data.group

data class ChatGroup(
    val id: Long,
    val groupNumber: String,
    val name: String,
    val avatarUrl: String?,
    val ownerId: Long,
    val role: String = "member",
    val notice: String?,
    val memberCount: Int,
    val unreadCount: Int = 0,
    val lastMessage: String?,
    val lastMessageTime: String?,
)
