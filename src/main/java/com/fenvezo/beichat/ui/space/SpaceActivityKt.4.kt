package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody

@androidx.compose.runtime.Composable
private fun VisibilityBadge(visible: Boolean) {
    val colors = BeiTheme.colors
    // Visible posts use the primary pair and hidden ones the secondary pair; background and text
    // colors must switch together to stay readable.
    val bg = if (visible) colors.pc else colors.secC
    val onBg = if (visible) colors.onPc else colors.onSc
    val label = if (visible) "公开" else "好友可见"
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = onBg,
        fontSize = 10.sp,
    )
}

/** 帖子管理：可见性、删除、收藏。 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun PostManageSheet(
    post: SpacePost,
    isMine: Boolean,
    onDismiss: () -> Unit,
    onChangeVisibility: (String) -> Unit,
    onDelete: () -> Unit,
    onFavorite: () -> Unit,
) {
    val colors = BeiTheme.colors
    // Read here because CompositionLocals are only readable in composable scope, then passed to
    // the item builder.
    val context = LocalContext.current
    // Swiping away or tapping the scrim calls onDismiss. The caller must then stop showing this
    // sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.s1,
    ) {
        SheetBody(title = "帖子选项") {
            postManageSheetItems(colors, isMine, post, onChangeVisibility, onFavorite, context, onDismiss, onDelete)
        }
    }
}

/** 转发 / 分享二级面板。 */
@OptIn(ExperimentalMaterial3Api::class)
@androidx.compose.runtime.Composable
fun RepostAndForwardSheet(
    post: SpacePost,
    friends: List<UserSummary>,
    groups: List<ChatGroup>,
    onDismiss: () -> Unit,
    onRepostToCommunity: (String, String, String) -> Unit,
    onForwardToFriend: (UserSummary) -> Unit,
    onForwardToGroup: (ChatGroup) -> Unit,
) {
    val colors = BeiTheme.colors
    // Mode, comment and visibility live here rather than in the content so that switching modes
    // keeps the typed comment. Being remembered, all three reset only when the sheet leaves
    // composition.
    var mode by remember { mutableIntStateOf(0) }
    var comment by remember { mutableStateOf("") }
    // Starts as "public"; the chosen string is passed to the content along with its setter.
    var visibility by remember { mutableStateOf("public") }
    // skipPartiallyExpanded opens the sheet fully expanded, with no half-height stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.s1,
    ) {
        SheetBody(title = "转发与分享") {
            repostAndForwardSheetContent(
                colors, onRepostToCommunity, post,
                comment, { comment = it },
                visibility, { visibility = it },
                mode, { mode = it },
                onForwardToFriend, friends, onForwardToGroup, groups,
            )
        }
    }
}
