/*
 * Fills a chat thread's action sheet with rows for pinning, muting, marking read and deleting, and
 * each row forwards to its callback. The pin and mute rows choose their icon and label from the
 * item's current flags, so each row offers the opposite of the current state.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.ui.design.Sym

internal class ThreadActionsSheetBody(
    private val item: HomeChatItem,
    private val onPin: () -> Unit,
    private val onMute: () -> Unit,
    private val onMarkRead: () -> Unit,
    private val onDelete: () -> Unit,
) {
    @Composable
    operator fun invoke(sheetBody: ColumnScope) {
        SheetActionRow(
            symbol = if (item.pinned) Sym.pushPinFill else Sym.pushPin,
            label = if (item.pinned) "取消置顶" else "置顶会话",
            destructive = false,
            onClick = onPin,
        )
        SheetActionRow(
            symbol = if (item.muted) Sym.notifications else Sym.notificationsOff,
            label = if (item.muted) "开启消息通知" else "消息免打扰",
            destructive = false,
            onClick = onMute,
        )
        // The mark-read row appears only for a positive unread count, and a count of zero hides
        // it.
        if (item.unreadCount > 0) {
            SheetActionRow(Sym.markChatRead, "标为已读", destructive = false, onClick = onMarkRead)
        }
        // This is the only row that is marked destructive.
        SheetActionRow(Sym.delete, "删除聊天", destructive = true, onClick = onDelete)
    }
}
