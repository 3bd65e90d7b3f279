package com.fenvezo.beichat.data.chat

/** 聊天同步响应解析后的数据。 */
data class ChatSyncResult(
    val messages: List<ChatMessage>,
    val recalledSeqs: List<Long>,
    val hasMore: Boolean,
    /** 对方在该会话已读到的 seq。 */
    val peerLastReadSeq: Long = 0,
)
