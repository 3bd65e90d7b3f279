/*
 * Shows the friends a message can be forwarded to as a tappable list, or an empty state when there
 * are none. Tapping a row passes that friend's UserSummary to onPick, and what happens next is up
 * to the caller.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiEmptyState
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/** 转发目标选择：好友列表（LAZY 长列表） */
@Composable
internal fun ForwardSheetContent(
    friends: List<UserSummary>,
    onPick: (UserSummary) -> Unit,
) {
    val colors = BeiTheme.colors
    if (friends.isEmpty()) {
        BeiEmptyState(Sym.forward, "暂无好友可转发")
        // The early return means the LazyColumn is never composed for an empty list.
        return
    }
    // The list grows with its rows up to 380.dp tall and scrolls beyond that, so a long friend
    // list cannot stretch the sheet.
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 380.dp)) {
        // Keying by id ties each row's state to the friend rather than its position; ids must be
        // unique, since LazyColumn rejects duplicate keys.
        items(friends, key = { it.id }) { friend ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onPick(friend) }
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank nickname such as "  " falls back to the same placeholder for both the
                // avatar and the label.
                BeiAvatar(friend.nickname.ifBlank { "好友" }, url = friend.avatarUrl, size = 40.dp)
                Spacer(Modifier.width(12.dp))
                Text(friend.nickname.ifBlank { "好友" }, color = colors.onS, fontSize = 15.sp)
            }
        }
    }
}
