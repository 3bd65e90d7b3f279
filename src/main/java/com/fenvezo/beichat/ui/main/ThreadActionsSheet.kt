package com.fenvezo.beichat.ui.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody

/** The long-press sheet of a conversation, titled with its name. */
@Composable
fun ThreadActionsSheet(
    item: HomeChatItem,
    onTogglePin: () -> Unit,
    onToggleMute: () -> Unit,
    onMarkRead: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    BottomSheetOverlay(onDismiss) {
        SheetBody(item.title) {
            ThreadActionsSheetBody(item, onTogglePin, onToggleMute, onMarkRead, onDelete)(this)
        }
    }
}

/**
 * A modal sheet drawn over the screen: a scrim that dismisses on tap (as back does), and [content] in a
 * rounded card at the bottom.
 */
@Composable
internal fun BottomSheetOverlay(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    BackHandler(onBack = onDismiss)
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.32f)).pointerInput(onDismiss) { detectTapGestures { onDismiss() } }) {
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(BeiTheme.colors.card)
                .pointerInput(Unit) { detectTapGestures { } }
                .navigationBarsPadding().padding(top = 16.dp),
            content = content,
        )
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
