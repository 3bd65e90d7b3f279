/*
 * Shows a friend picker for an invitation: each row has an avatar, a name and, when the friend's
 * id is in selected, a check mark, and taps report back through onToggle. The caller owns the
 * selection, so marks change only when it passes a new selected set. A confirm button below the
 * list or the empty state calls onConfirm.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/**
 * 受邀好友多选清单 + 提交按钮。
 */
@Composable
internal fun InviteSheetContent(
    friends: List<UserSummary>,
    selected: Set<Long>,
    onToggle: (Long) -> Unit,
    onConfirm: () -> Unit,
) {
    val c = BeiTheme.colors
    if (friends.isEmpty()) {
        BeiEmptyState(Sym.personAdd, "暂无可邀请的好友")
    } else {
        // The height is capped at 380dp, so a longer list scrolls within that height.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 380.dp)) {
            // Friend ids are the item keys, so they must be unique within friends, because Compose
            // rejects duplicate keys. Each row's click handler is remembered against onToggle and
            // friend, so recomposition reuses it until either changes.
            items(friends, key = { it.id }) { friend ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = remember(onToggle, friend) { FriendToggleAction(onToggle, friend) })
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A blank nickname falls back to the same placeholder for both the avatar and
                    // the label.
                    BeiAvatar(friend.nickname.ifBlank { "好友" }, friend.avatarUrl, 40.dp)
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = friend.nickname.ifBlank { "好友" },
                        color = c.onS,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f),
                    )
                    if (friend.id in selected) {
                        Icon(Sym.check, contentDescription = null, tint = c.p, modifier = Modifier.size(20.dp))
                    }
                }
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    // The button is enabled only while at least one id is selected, and it still shows when there
    // are no friends.
    BeiButton(
        text = "确定",
        onClick = onConfirm,
        enabled = selected.isNotEmpty(),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
    )
}
