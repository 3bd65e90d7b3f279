/*
 * Draws the body of the group list: an action row whose buttons raise the create or join sheet
 * flags on the activity, then either an empty state or a scrolling list of group tiles. All data
 * and flags live on GroupListActivity, which this extension reads and writes directly. Tapping a
 * tile calls openGroup, and a long press records the group in menuGroup.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.R
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiConversationTile
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.Sym

/**
 * As an extension on GroupListActivity, it must be called with the activity as receiver, so
 * groups, the sheet flags, menuGroup and openGroup all resolve on that instance. It keeps no state
 * of its own.
 */
@Composable
fun GroupListActivity.GroupListBody() {
    // The top padding of TOP_BAR_SPACE starts the content below the top bar area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = GroupListActivity.TOP_BAR_SPACE, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 功能行：新建群聊 + 群号加群（等宽）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight(1f), so they split the row width equally after the 12dp gap.
            BeiButton(
                text = "新建群聊",
                onClick = { createSheetVisible = true },
                icon = Sym.groupAdd,
                modifier = Modifier.weight(1f)
            )
            // The join button passes primary = false for the secondary style, so the two
            // equal-width buttons differ only in look, label, icon and the flag they set.
            BeiButton(
                text = "群号加群",
                onClick = { joinSheetVisible = true },
                icon = Sym.tag,
                primary = false,
                modifier = Modifier.weight(1f)
            )
        }
        // An empty list shows the full-size empty state instead of an empty LazyColumn.
        if (groups.isEmpty()) {
            // BeiEmptyState takes fillMaxSize, so it fills the rest of the column under the action
            // row.
            BeiEmptyState(
                icon = Sym.groups,
                title = "还没有群聊",
                subtitle = "点击上方按钮创建或加入一个群",
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // Each row treats a whitespace-only lastMessage as absent. A group with 5 members
            // whose last message is "  " shows the preview "5 人" with no time, the same as a group
            // with no message. When a message is present, a null lastMessageTime shows as empty
            // time text.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keying by id keeps each tile's state tied to its group when the list changes;
                // ids must be unique or LazyColumn fails.
                items(items = groups, key = { it.id }) { group ->
                    val last = group.lastMessage?.takeIf { it.isNotBlank() }
                    // A group with no name shows as "群聊".
                    val name = group.name.ifBlank { "群聊" }
                    // With no last message, the preview shows the member count, e.g. "5 人". The
                    // time text is then empty.
                    val preview = last ?: "${group.memberCount} 人"
                    // A long press stores the group in menuGroup rather than opening it.
                    BeiConversationTile(
                        title = name,
                        preview = preview,
                        timeText = last?.let { group.lastMessageTime.orEmpty() } ?: "",
                        onClick = { openGroup(group) },
                        onLongClick = { menuGroup = group },
                        avatar = {
                            BeiAvatar(
                                name = name,
                                symbol = Sym.groups,
                                size = 44.dp,
                                url = group.avatarUrl?.takeIf { it.isNotEmpty() }?.let { R.drawable.ic_launcher }
                            )
                        }
                    )
                }
            }
        }
    }
}
