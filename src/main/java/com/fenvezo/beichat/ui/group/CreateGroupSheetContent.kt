/*
 * Lays out a sheet for creating a group, with two text fields above a row holding a cancel button
 * and a confirm button. It holds no state of its own. The caller supplies the current name and
 * notice strings and receives every edit through the change callbacks, so the fields show only
 * what the caller passes back in. Cancel and confirm go straight to the caller's callbacks and do
 * not read the field values.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.SheetBody

/**
 * Declared as an extension on ColumnScope, so it can only be called from inside a Column.
 */
@Composable
internal fun ColumnScope.CreateGroupSheetContent(
    name: String,
    onNameChange: (String) -> Unit,
    notice: String,
    onNoticeChange: (String) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
        SheetBody("新建群聊") {
            // navigationBarsPadding keeps the buttons above the system navigation bar, and a
            // further 12dp is added below them.
            Column(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                BeiTextField(
                    value = name,
                    onValueChange = onNameChange,
                    label = "群名称",
                    placeholder = "输入群名称",
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
                Spacer(Modifier.height(12.dp))
                // multiline = true lets the notice field wrap past a single line, unlike the name
                // field above it.
                BeiTextField(
                    value = notice,
                    onValueChange = onNoticeChange,
                    label = "群公告",
                    placeholder = "可留空",
                    modifier = Modifier.padding(horizontal = 24.dp),
                    multiline = true,
                )
                Spacer(Modifier.height(16.dp))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each button has weight 1f, so the two share the row's width equally after
                    // the 12dp gap between them.
                    BeiButton(text = "取消", onClick = onCancel, modifier = Modifier.weight(1f), primary = false)
                    BeiButton(text = "创建", onClick = onConfirm, modifier = Modifier.weight(1f))
                }
            }
        }
}
