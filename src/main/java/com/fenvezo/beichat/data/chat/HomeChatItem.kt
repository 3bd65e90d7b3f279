/*
 * Holds one chat entry's display and state values as an immutable data class; ids, counts and
 * flags that are not given default to zero, false, empty or null.
 */
package com.fenvezo.beichat.data.chat

data class HomeChatItem(
    val id: Long,
    val isGroup: Boolean,
    val title: String,
    val subtitle: String?,
    val avatarUrl: String?,
    val time: String,
    val peerId: Long = 0L,
    val groupId: Long = 0L,
    val groupNumber: String = "",
    val groupNotice: String? = null,
    val memberCount: Int = 0,
    val unreadCount: Int = 0,
    val pinned: Boolean = false,
    val muted: Boolean = false,
    val lastSeq: Long = 0L,
)
