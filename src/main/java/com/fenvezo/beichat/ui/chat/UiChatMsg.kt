/*
 * Holds one chat bubble's display data. The four flags come from messageType by exact,
 * case-sensitive match, so any other type value leaves all of them false.
 */
package com.fenvezo.beichat.ui.chat

/**
 * 聊天气泡展示模型。
 */
data class UiChatMsg(
    val id: Long,
    val seq: Long,
    val senderId: Long,
    val senderName: String,
    val senderAvatar: String?,
    val body: String,
    val createdAt: String,
    val messageType: String,
    val reaction: String? = null,
    val read: Boolean = false,
    val frameId: String? = null,
    val bubbleId: String? = null,
    val sendState: Int = 0,
) {
    val isSystem: Boolean get() = messageType == "system"
    val isImage: Boolean get() = messageType == "image"
    val isVoice: Boolean get() = messageType == "voice"
    val isEmoji: Boolean get() = messageType == "emoji"
}
