/*
 * Builds the group-picker rows for a sheet on ProfileActivity. A fixed "未分组" row comes first, then
 * one row for each entry in the activity's friendGroupsState. Each click passes a group id to
 * activity.moveToGroup. The composable only reads the activity's state and forwards the choice.
 */
package com.fenvezo.beichat.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/**
 * 通讯录分组选择弹窗。
 */
internal class GroupSheetContent(private val activity: ProfileActivity) {
    @Composable
    fun ColumnScope.GroupOptions() {
        Column(Modifier.padding(horizontal = 12.dp)) {
            Spacer(Modifier.height(6.dp))
            // This row is shown even when there are no groups, so the sheet always offers id 0 as
            // a choice.
            BeiListRow(
                icon = Sym.group,
                title = "未分组",
                onClick = { activity.moveToGroup(0L) },
            )
            // Each row shows the group name and its member count. For example, memberCount 3
            // renders as "3 人".
            activity.friendGroupsState.forEach { group ->
                BeiListRow(
                    icon = Sym.group,
                    title = group.name,
                    value = "${group.memberCount} 人",
                    onClick = { activity.moveToGroup(group.id) },
                )
            }
            // The hint appears only when the list is empty, below the ungrouped row.
            if (activity.friendGroupsState.isEmpty()) {
                Text(
                    "还没有分组，可在通讯录里创建",
                    fontSize = 12.5.sp,
                    color = BeiTheme.colors.onSv,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                )
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}
