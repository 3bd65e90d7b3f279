/*
 * Draws a vertical list of tappable rows for choosing how long to mute a group member, plus an
 * unmute row that appears only when the member is already muted. The constructor holds the member,
 * the two callbacks and the colour set, and the composable invoke draws the list. Each duration
 * row passes its minute count to onPick.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.Sym

internal class MuteSheetContent(
    private val member: GroupMember,
    private val onUnmute: () -> Unit,
    private val onPick: (Int) -> Unit,
    private val colors: BeiColors,
) {
    /**
     * As an operator, invoke lets a constructed instance be called directly inside a composable,
     * as in MuteSheetContent(...)().
     */
    @Composable
    operator fun invoke() {
        // Durations are in minutes, each paired with its label. For example, 720 is 12 × 60 and
        // 10080 is 7 × 1440.
        val options = listOf(
            10 to "10 分钟",
            60 to "1 小时",
            720 to "12 小时",
            1440 to "1 天",
            10080 to "7 天",
        )
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        ) {
            Spacer(Modifier.height(6.dp))
            for ((mins, label) in options) {
                // Because clickable comes before padding, the tap target covers the padded area of
                // the row as well as its content.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onPick(mins) }
                        .padding(horizontal = 12.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The content description is null, so the icon is treated as decorative and
                    // the label carries the meaning.
                    Icon(Sym.block, null, Modifier.size(20.dp), tint = colors.onSv)
                    Spacer(Modifier.width(12.dp))
                    Text(label, color = colors.onS, fontSize = 15.sp)
                }
            }
            // The duration rows always appear, so a muted member can still be given a new
            // duration.
            if (member.isMuted) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onUnmute() }
                        .padding(horizontal = 12.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Sym.check, null, Modifier.size(20.dp), tint = colors.p)
                    Spacer(Modifier.width(12.dp))
                    Text("解除禁言", color = colors.p, fontSize = 15.sp)
                }
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}
