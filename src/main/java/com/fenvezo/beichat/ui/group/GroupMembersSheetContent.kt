/*
 * Builds the group management sheet. It stacks a header with avatar, name and copyable group
 * number, a row of action chips, a scrolling member list and a dissolve or leave button. It keeps
 * no state of its own and reports every tap through its callback parameters. myRole decides which
 * owner-only controls appear.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/**
 * An extension on GroupChatActivity, so the activity receiver can be passed on to each member row.
 */
@Composable
fun GroupChatActivity.GroupMembersSheetContent(
    members: List<GroupMember>,
    myRole: String,
    selfId: Long,
    onMute: (GroupMember) -> Unit,
    onKick: (GroupMember) -> Unit,
    onDissolve: () -> Unit,
    onLeave: () -> Unit,
    // 群管理
    groupName: String,
    groupNumber: String,
    onCopyNumber: () -> Unit,
    onRename: () -> Unit,
    onAddMembers: () -> Unit,
    onAdminSettings: () -> Unit,
    onSearch: () -> Unit,
) {
    val c = BeiTheme.colors

    // 群头像 + 群名 + 群号
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BeiAvatar(name = groupName, size = 52.dp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column the width left after the 52dp avatar and 12dp spacer, so a
        // long name stays inside the row.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
            Text(groupName, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = c.onS)
            // Only this line is clickable, and it only calls onCopyNumber, so the caller does the
            // copying.
            Text(
                "群号 $groupNumber · 点击复制",
                fontSize = 12.sp, color = c.p,
                modifier = Modifier.clickable { onCopyNumber() }
            )
        }
    }

    // 快捷操作
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ManageChip(Sym.edit, "改群名", onRename)
        ManageChip(Sym.personAdd, "添加成员", onAddMembers)
        // Only an exact "owner" role sees this chip, so other roles get three chips instead of
        // four.
        if (myRole == "owner") ManageChip(Sym.shield, "管理员设置", onAdminSettings)
        ManageChip(Sym.search, "查找记录", onSearch)
    }

    // 成员列表
    Text(
        "群成员（${members.size}）",
        fontSize = 12.sp,
        color = c.onSv,
        modifier = Modifier.padding(start = 24.dp, top = 6.dp, bottom = 4.dp)
    )
    // The 320dp cap keeps the sheet's height bounded, and longer member lists scroll inside this
    // box.
    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
        // Items are addressed by index, with keys built from members and userId. LazyColumn throws
        // on duplicate keys, so members must not repeat a userId. Each row comes from
        // GroupMemberItemContent, which is called with the item scope and index.
        items(
            members.size,
            key = GroupMembersKeyLookup({ it.userId }, members),
            contentType = GroupMembersContentTypeLookup(GroupMembersNoContentType, members),
        ) { index ->
            GroupMemberItemContent(members, this@GroupMembersSheetContent, myRole, selfId, c, onMute, onKick)(this, index)
        }
    }

    Spacer(Modifier.height(8.dp))
    // Any role value other than exactly "owner" gets the leave button instead, and both buttons
    // are styled as danger.
    if (myRole == "owner") {
        BeiButton(text = "解散群聊", onClick = onDissolve, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp), danger = true)
    } else {
        BeiButton(
            text = "退出群聊",
            onClick = onLeave,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 4.dp),
            danger = true
        )
    }
}
