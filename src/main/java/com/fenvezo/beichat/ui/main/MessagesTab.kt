package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiIconBtn
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.UnreadBadge
import kotlinx.coroutines.launch

private val threadKeyOf: (HomeChatItem) -> Any = { LocalStore.threadKey(it) }

/**
 * The messages tab: my card (avatar, nickname, bio), the scan / add / "+" buttons, a search over the
 * conversations, then the pinned threads under 置顶 and the others under 最近. Tapping the unread
 * count scrolls to the first unread thread.
 */
@Composable
internal fun MessagesTab(
    chats: List<HomeChatItem>,
    totalUnread: Int,
    syncing: Boolean,
    selfNickname: String,
    selfAvatar: String,
    selfBio: String,
    selfOnlineStatus: Int,
    selfAvatarFrame: String,
    onOpenSelfProfile: () -> Unit,
    onOpenQr: () -> Unit,
    onOpenThread: (HomeChatItem) -> Unit,
    onLongPressThread: (HomeChatItem) -> Unit,
    onOpenScan: () -> Unit,
    onOpenAddContact: () -> Unit,
    onToggleFab: () -> Unit,
) {
    val colors = BeiTheme.colors
    val query = remember { mutableStateOf("") }
    val q = query.value.trim()
    val shown = if (q.isEmpty()) chats else chats.filter { it.title.contains(q, true) || it.subtitle.orEmpty().contains(q, true) }
    val pinned = shown.filter { it.pinned }
    val recent = shown.filterNot { it.pinned }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Header and search come first; a section label precedes each non-empty section.
    val firstUnread = (pinned + recent).indexOfFirst { it.unreadCount > 0 }
    val target = if (firstUnread < 0) -1 else 2 + (if (pinned.isNotEmpty()) 1 else 0) + firstUnread +
        (if (firstUnread >= pinned.size) 1 else 0)
    LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) {
        item {
            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.clickable(onClick = onOpenSelfProfile)) {
                    BeiAvatar(selfNickname, selfAvatar.ifBlank { null }, 46.dp,
                        if (selfAvatarFrame.isNotBlank()) Modifier.background(colors.p, CircleShape).padding(2.dp) else Modifier)
                    Box(Modifier.align(Alignment.BottomEnd).size(12.dp).clip(CircleShape)
                        .background(if (selfOnlineStatus == 0) colors.ok else colors.onSv))
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f).clickable(onClick = onOpenQr)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(selfNickname, color = colors.onS, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        Spacer(Modifier.width(6.dp))
                        Box(Modifier.clickable(enabled = target >= 0) { scope.launch { scrollToTargetItem(listState, target) } }) {
                            UnreadBadge(totalUnread)
                        }
                    }
                    Text(selfBio.ifBlank { "我的二维码" }, color = colors.onSv, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                BeiIconBtn(Sym.qrCodeScanner, onOpenScan, modifier = Modifier.semantics { contentDescription = "扫一扫" })
                Spacer(Modifier.width(8.dp))
                BeiIconBtn(Sym.personAdd, onOpenAddContact, modifier = Modifier.semantics { contentDescription = "添加好友" })
                Spacer(Modifier.width(8.dp))
                BeiIconBtn(Sym.add, onToggleFab, modifier = Modifier.semantics { contentDescription = "更多" })
            }
        }
        item { BeiTextField(query.value, { query.value = it }, placeholder = "搜索会话", leadingIcon = Sym.search) }
        if (shown.isEmpty()) {
            item { MessagesTabEmptyItem(syncing, onToggleFab, query, colors) }
        }
        if (pinned.isNotEmpty()) {
            item(content = MessagesTabLabels.pinnedSectionLabel)
            items(pinned.size, PinnedItemKeyLookup(threadKeyOf, pinned), PinnedItemContentTypeLookup(ItemDefaultContentType, pinned)) {
                ItemContent(pinned, it, onOpenThread, onLongPressThread)
            }
        }
        if (recent.isNotEmpty()) {
            item(content = MessagesTabLabels.recentSectionLabel)
            val rowContent = MessagesTabItemContent(recent, onOpenThread, onLongPressThread)
            items(recent.size, RecentItemKeyLookup(threadKeyOf, recent), RecentItemContentTypeLookup(ItemDefaultContentType, recent)) {
                rowContent(this, it)
            }
        }
    }
}

/** One conversation: avatar with the unread badge, title with the mute mark, time, and the preview. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ConversationRow(item: HomeChatItem, onOpen: () -> Unit, onLongPress: () -> Unit) {
    val colors = BeiTheme.colors
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
            .background(if (item.pinned) colors.s2.copy(alpha = 0.6f) else colors.card.copy(alpha = 0f))
            .combinedClickable(onClick = onOpen, onLongClick = onLongPress)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            BeiAvatar(item.title, item.avatarUrl, 48.dp, isGroup = item.isGroup)
            UnreadBadge(item.unreadCount, Modifier.align(Alignment.TopEnd))
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, Modifier.weight(1f, fill = false), color = colors.onS, fontSize = 15.5.sp,
                    fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (item.muted) Icon(Sym.notificationsOff, null, Modifier.padding(start = 4.dp).size(14.dp), tint = colors.onSv)
                Spacer(Modifier.weight(1f))
                Text(item.time, color = colors.onSv, fontSize = 11.5.sp)
            }
            Text(item.subtitle.orEmpty(), color = colors.onSv, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
