package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.data.friend.FriendGroup
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.UnreadBadge

private val mainTabs = listOf(
    TabSpec("消息", Icons.Outlined.ChatBubbleOutline, Sym.chatBubble),
    TabSpec("通讯录", Icons.Outlined.PersonOutline, Sym.person),
    TabSpec("社区", Icons.Outlined.Explore, Sym.explore),
)

/**
 * The main screen: the current tab's body (MainShellContent) above the tab bar, and the "+" menu that
 * the messages tab opens. Badges: unread messages on 消息, pending friend requests on 通讯录.
 */
@Composable
fun MainShell(
    appearance: Appearance,
    currentTab: Int,
    onTab: (Int) -> Unit,
    chatItems: List<HomeChatItem>,
    friends: List<UserSummary>,
    friendGroups: List<FriendGroup>,
    groups: List<ChatGroup>,
    posts: List<SpacePost>,
    unreadCount: Int,
    homeSyncing: Boolean,
    friendReqCount: Int,
    selfUserId: Long,
    selfNickname: String,
    selfBeichatId: String,
    selfAvatar: String?,
    selfBio: String,
    selfOnlineStatus: Int,
    selfAvatarFrame: String?,
    onOpenProfile: (Long) -> Unit,
    onOpenChat: (HomeChatItem) -> Unit,
    onThreadOptions: (HomeChatItem) -> Unit,
    onScan: () -> Unit,
    onOpenMyQr: () -> Unit,
    onAddFriend: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onOpenGroups: () -> Unit,
    onOpenMySpace: () -> Unit,
    onPublishPost: () -> Unit,
    onToggleLike: (SpacePost) -> Unit,
    onOpenComments: (SpacePost) -> Unit,
    onOpenRepost: (SpacePost) -> Unit,
    onOpenPostManage: (SpacePost) -> Unit,
    onMarkAllRead: () -> Unit,
) {
    val fabOpen = remember { mutableStateOf(false) }
    AmbientPage {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f)) {
                MainShellContent(
                    currentTab = currentTab,
                    chats = chatItems,
                    totalUnread = unreadCount,
                    syncing = homeSyncing,
                    selfNickname = selfNickname,
                    selfAvatar = selfAvatar.orEmpty(),
                    selfBio = selfBio,
                    selfOnlineStatus = selfOnlineStatus,
                    selfAvatarFrame = selfAvatarFrame.orEmpty(),
                    onOpenProfile = onOpenProfile,
                    selfUserId = selfUserId,
                    onOpenQr = onOpenMyQr,
                    onOpenThread = onOpenChat,
                    onLongPressThread = onThreadOptions,
                    onOpenScan = onScan,
                    onOpenAddContact = onAddFriend,
                    friends = friends,
                    friendGroups = friendGroups,
                    friendRequestCount = friendReqCount,
                    groups = groups,
                    onOpenFriendRequests = onOpenFriendRequests,
                    onOpenGroupList = { onOpenGroups() },
                    posts = posts,
                    onOpenComposePost = onPublishPost,
                    onOpenMySpace = onOpenMySpace,
                    onToggleLike = onToggleLike,
                    onOpenComments = onOpenComments,
                    onOpenRepost = onOpenRepost,
                    onOpenPostManage = onOpenPostManage,
                    fabOpen = fabOpen,
                )
            }
            Row(
                Modifier.fillMaxWidth().background(BeiTheme.colors.card.copy(alpha = 0.92f)).navigationBarsPadding().height(62.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                mainTabs.forEachIndexed { index, tab ->
                    val badge = when (index) {
                        0 -> unreadCount
                        1 -> friendReqCount
                        else -> 0
                    }
                    MainTabButton(tab, index == currentTab, badge, Modifier.weight(1f)) { onTab(index) }
                }
            }
        }
        if (fabOpen.value) {
            // Each entry closes the menu before it acts; a tap outside only closes it.
            val close = { fabOpen.value = false }
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.2f)).clickable(onClick = close))
            Column(
                Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 60.dp, end = 12.dp).widthIn(min = 168.dp)
                    .clip(RoundedCornerShape(18.dp)).background(BeiTheme.colors.card).padding(vertical = 6.dp),
            ) {
                PlusMenuRow(Sym.qrCodeScanner, "扫一扫") { close(); onScan() }
                PlusMenuRow(Sym.personAdd, "添加好友") { close(); onAddFriend() }
                PlusMenuRow(Sym.branding, "我的二维码") { close(); onOpenMyQr() }
                PlusMenuRow(Sym.markChatRead, "全部已读") { close(); onMarkAllRead() }
            }
        }
    }
}

@Composable
private fun MainTabButton(tab: TabSpec, selected: Boolean, badge: Int, modifier: Modifier, onClick: () -> Unit) {
    val colors = BeiTheme.colors
    val tint = if (selected) colors.p else colors.onSv
    Column(modifier.clickable(onClick = onClick).padding(vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            Icon(if (selected) tab.selectedIcon else tab.icon, null, Modifier.size(24.dp), tint = tint)
            UnreadBadge(badge, Modifier.align(Alignment.TopEnd).padding(start = 18.dp))
        }
        Text(tab.label, color = tint, fontSize = 11.sp)
    }
}

@Composable
private fun PlusMenuRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    val colors = BeiTheme.colors
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(20.dp), tint = colors.onS)
        Spacer(Modifier.width(12.dp))
        Text(label, color = colors.onS, fontSize = 15.sp)
    }
}
