/*
 * Draws one row of a lazy group-member list, chosen by index from items. The left part shows
 * avatar, name and role, and opens that member's profile when tapped. The right part holds mute
 * and remove actions, shown only when the check below passes. Taps go through small handler
 * objects that call the onMute and onKick callbacks given to the constructor, so the list owner
 * decides what each action does. myRole and selfId describe the viewer, not the member being
 * drawn.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiColors

class GroupMemberItemContent(
    private val items: List<GroupMember>,
    private val activity: GroupChatActivity,
    private val myRole: String,
    private val selfId: Long,
    private val colors: BeiColors,
    private val onMute: (GroupMember) -> Unit,
    private val onKick: (GroupMember) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this throws, so the list must be sized from this same
        // list.
        val member = items[index]
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f makes this part fill the leftover width, so the action texts keep their
            // natural size at the right edge. The click handler is remembered per activity and
            // member, so the same handler object is reused across recompositions.
            Row(
                modifier = Modifier.weight(1f).clickable(
                    onClick = remember(activity, member) { GroupMemberProfileOpener(activity, member) }
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank nickname falls back to a fixed label, the same one used for the name
                // text below.
                BeiAvatar(member.nickname.ifBlank { "\u6210\u5458" }, member.avatarUrl, 40.dp)
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(member.nickname.ifBlank { "\u6210\u5458" }, color = colors.onS, fontSize = 15.sp)
                    // Roles are matched as exact strings, and any other value gets the same
                    // fallback label as a blank nickname.
                    val roleLabel = when (member.role) {
                        "owner" -> "\u7fa4\u4e3b"; "admin" -> "\u7ba1\u7406\u5458"; else -> "\u6210\u5458"
                    }
                    // A muted member gets a suffix after a middle dot and the error colour, so a
                    // muted "admin" shows its role label, then " · ", then the suffix.
                    Text(
                        if (member.isMuted) "$roleLabel \u00b7 \u5df2\u7981\u8a00" else roleLabel,
                        color = if (member.isMuted) colors.err else colors.onSv,
                        fontSize = 11.5.sp,
                    )
                }
            }
            // For example, an admin sees the actions for another admin but not for the owner, and
            // never on their own row.
            if ((myRole == "owner" || myRole == "admin") && member.userId != selfId && member.role != "owner") {
                // The label flips with isMuted, but onMute is called either way.
                Text(
                    if (member.isMuted) "\u89e3\u7981" else "\u7981\u8a00",
                    color = colors.p, fontSize = 13.sp,
                    modifier = Modifier.clickable(
                        onClick = remember(onMute, member) { GroupMemberMuteAction(onMute, member) }
                    ).padding(6.dp),
                )
                // clickable comes before padding, so the 6dp padding counts as part of the touch
                // area.
                Text(
                    "\u79fb\u51fa", color = colors.err, fontSize = 13.sp,
                    modifier = Modifier.clickable(
                        onClick = remember(onKick, member) { GroupMemberKickAction(onKick, member) }
                    ).padding(6.dp),
                )
            }
        }
    }
}
