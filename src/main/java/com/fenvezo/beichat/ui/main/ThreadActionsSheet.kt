package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody

/** The long-press sheet of a conversation, titled with its name. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThreadActionsSheet(
    item: HomeChatItem,
    onTogglePin: () -> Unit,
    onToggleMute: () -> Unit,
    onMarkRead: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = BeiTheme.colors.card) {
        SheetBody(item.title) {
            ThreadActionsSheetBody(item, onTogglePin, onToggleMute, onMarkRead, onDelete)(this)
        }
    }
}

@Composable
internal fun SheetActionRow(symbol: ImageVector, label: String, destructive: Boolean, onClick: () -> Unit) {
    val colors = BeiTheme.colors
    val tint = if (destructive) colors.err else colors.onS
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(symbol, null, Modifier.size(22.dp), tint = tint)
        Spacer(Modifier.width(14.dp))
        Text(label, color = tint, fontSize = 15.5.sp)
    }
}
