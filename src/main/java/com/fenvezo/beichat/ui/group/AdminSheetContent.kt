/*
 * Shows a scrollable list of group members whose admin status can be toggled, followed by a
 * confirm button. The caller owns the selection: rows read `selected` to decide their mark and
 * report taps through `onToggle`, so nothing changes on screen until the caller passes a new set.
 * `onConfirm` is fired by the button and carries no data.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/**
 * Members are matched against `selected` by `userId`, so `selected` must hold user ids.
 */
@Composable
fun AdminSheetContent(
    members: List<GroupMember>,
    selfId: Long,
    selected: Set<Long>,
    onToggle: (GroupMember, Boolean) -> Unit,
    onConfirm: () -> Unit,
) {
    val colors = BeiTheme.colors
    // The list scrolls on its own once its rows pass 380dp; the spacer and button come after it.
    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 380.dp)) {
        // The owner and the current user cannot be toggled as admins
        val rows = members.filter { it.role != "owner" && it.userId != selfId }
        // Keying by `userId` keeps row identity stable when the list changes, and it requires ids
        // to be unique within `rows`.
        items(rows, key = { it.userId }) { member ->
            val checked = member.userId in selected
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onToggle(member, !checked) }
                    .padding(horizontal = 24.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank nickname falls back to a fixed label, which is used for both the avatar
                // and the text.
                val name = member.nickname.ifBlank { "成员" }
                BeiAvatar(name, member.avatarUrl, 40.dp)
                Spacer(Modifier.width(12.dp))
                Text(
                    name,
                    fontSize = 15.sp,
                    color = colors.onS,
                    modifier = Modifier.weight(1f),
                )
                // The empty circle has the same 20dp size as the check icon, so a row keeps its
                // layout when it toggles.
                if (checked) {
                    Icon(
                        Sym.check,
                        null,
                        modifier = Modifier.size(20.dp),
                        tint = colors.p,
                    )
                } else {
                    Box(
                        Modifier
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(colors.s4)
                    )
                }
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    BeiButton(
        "完成",
        onConfirm,
        Modifier.fillMaxWidth().padding(horizontal = 24.dp),
    )
}
