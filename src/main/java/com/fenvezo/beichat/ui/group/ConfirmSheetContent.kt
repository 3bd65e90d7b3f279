/*
 * Lays out a confirmation sheet body: a message above a row with a cancel button on the left and a
 * confirm button on the right. It emits these as siblings with no container of its own, so the
 * caller's layout stacks them. The caller supplies both callbacks and whether the confirm button
 * uses its danger style.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTheme

/** 确认弹层内容：描述 + 取消/确认按钮 */
@Composable
internal fun ConfirmSheetContent(
    message: String,
    confirmText: String,
    danger: Boolean,
    onConfirm: () -> Unit,
    onClose: () -> Unit,
) {
    Text(message, color = BeiTheme.colors.onS, fontSize = 14.sp,
        modifier = Modifier.padding(horizontal = 24.dp))
    Spacer(Modifier.height(16.dp))
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons take weight 1f, so the row width minus the 12.dp gap splits evenly. The
        // cancel label is fixed, while the confirm label comes from confirmText.
        BeiButton("取消", onClose, Modifier.weight(1f), outlined = true)
        BeiButton(confirmText, onConfirm, Modifier.weight(1f), danger = danger)
    }
}
