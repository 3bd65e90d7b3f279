/*
 * Builds the contacts tab and the row and tile pieces it is made of. The tab holds one local index
 * choosing a friend group and narrows the friends to that group. It then buckets them by the key
 * sectionLetter returns and emits, per bucket, one label item followed by that letter's friends.
 * The list reads: header, requests tile, groups tile, optional group tabs, sections, then the
 * count footer.
 */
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.friend.FriendGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiIconBtn
import com.fenvezo.beichat.ui.design.BeiSegTabs
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.UnreadBadge

/**
 * The contacts tab: the 新的朋友 and 我的群聊 tiles, the friend groups (全部 or one group), then the
 * friends under letter sections (A–Z by the first letter of the shown name, "#" for the rest, last)
 * and the count. Tapping a friend opens the chat; a long press opens the profile.
 */
@Composable
internal fun ContactsTab(
    friends: List<UserSummary>,
    friendGroups: List<FriendGroup>,
    friendRequestCount: Int,
    groupCount: Int,
    onOpenAddContact: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onOpenGroups: () -> Unit,
    onOpenChat: (UserSummary) -> Unit,
    onOpenProfile: (UserSummary) -> Unit,
) {
    val colors = BeiTheme.colors
    // Index 0 is the 全部 tab and index i picks friendGroups[i - 1], matching the tab labels built
    // below, where 全部 is prepended.
    val groupTab = remember { mutableIntStateOf(0) }
    // getOrNull turns index 0 (which looks up -1) into null, and likewise any index past a shrunk
    // friendGroups, so all friends show instead of the lookup failing. With two groups, index 2
    // picks friendGroups[1].
    val group = friendGroups.getOrNull(groupTab.intValue - 1)
    val filtered = if (group == null) friends else friends.filter { it.groupId == group.id }
    // The comparator first sorts on whether the key is "#", and false orders before true, so "#"
    // always lands last; the other keys then sort alphabetically. Keys B, #, A come out as A, B,
    // #. Within a section, friends keep their input order because groupBy preserves it.
    val sections = filtered.groupBy { sectionLetter(it.displayName) }.toSortedMap(compareBy<String> { it == "#" }.thenBy { it })
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)) {
        item {
            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("通讯录", Modifier.weight(1f), color = colors.onS, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                BeiIconBtn(Sym.personAdd, onOpenAddContact, modifier = Modifier.semantics { contentDescription = "添加好友" })
            }
        }
        item { FriendRequestsTileContent(colors, friendRequestCount, onOpenFriendRequests)(this) }
        item { GroupsTileContent(groupCount, colors, onOpenGroups)(this) }
        // The tabs appear only when there are friend groups. With none, getOrNull always returns
        // null and the full list shows.
        if (friendGroups.isNotEmpty()) {
            item {
                BeiSegTabs(listOf("全部") + friendGroups.map { it.name }, groupTab.intValue, { groupTab.intValue = it },
                    Modifier.padding(vertical = 8.dp))
            }
        }
        sections.forEach { (letter, members) ->
            item { SectionLetterLabel(letter)(this) }
            contactsTabItems(members, onOpenChat, onOpenProfile)
        }
        // The footer gets the filtered list, so the count follows the selected group rather than
        // all friends.
        item { FriendCountFooter(filtered, colors)(this) }
    }
}

/**
 * Maps a name to its section key: the name is trimmed, its first character uppercased, and that
 * character kept only if it is A–Z. "  bob" gives "B", while "张三" and "3d" give "#". An empty or
 * all-space name gives "#" through the early return. Accented letters such as é uppercase to É,
 * which is outside A..Z, so they fall under "#" too.
 */
internal fun sectionLetter(name: String): String {
    val first = name.trim().firstOrNull()?.uppercaseChar() ?: return "#"
    return if (first in 'A'..'Z') first.toString() else "#"
}

/** One friend: avatar, shown name and BeiChat ID. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ContactRow(friend: UserSummary, onClick: () -> Unit, onLongClick: () -> Unit) {
    val colors = BeiTheme.colors
    // The row is clipped before combinedClickable so the ripple keeps the rounded shape. A tap
    // goes to onClick and a long press to onLongClick.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BeiAvatar(friend.displayName, friend.avatarUrl, 42.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(friend.displayName, color = colors.onS, fontSize = 15.sp, maxLines = 1)
            Text("北辽号 ${friend.beichatId}", color = colors.onSv, fontSize = 12.sp, maxLines = 1)
        }
    }
}

/** A tile at the top of the contacts: tinted icon block, title, optional subtitle and badge. */
@Composable
internal fun ContactTile(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    containerColor: Color,
    contentColor: Color,
    badgeCount: Int = 0,
    onClick: () -> Unit,
) {
    val colors = BeiTheme.colors
    // The outer vertical padding sits before the clip and background, so it is spacing between
    // tiles outside the card. The inner padding comes after clickable, so the padded area is
    // tappable too.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).clip(RoundedCornerShape(20.dp)).background(colors.card.copy(alpha = 0.7f))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(42.dp).clip(RoundedCornerShape(14.dp)).background(containerColor), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(22.dp), tint = contentColor)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = colors.onS, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            subtitle?.let { Text(it, color = colors.onSv, fontSize = 12.sp) }
        }
        // UnreadBadge is called on every tile, with badgeCount 0 when the caller passes none.
        UnreadBadge(badgeCount)
    }
}
