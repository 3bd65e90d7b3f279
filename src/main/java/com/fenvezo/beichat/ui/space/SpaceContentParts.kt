/*
 * Compose pieces of the space feed: a generic two-button dialog, a bottom sheet for writing a
 * post, and a post card that renders its comment tree with an inline comment field. The
 * composables hold only local UI state and report every action through callbacks. The shared
 * SpaceStorage object is the one piece of state they touch directly: the sheet's draft button
 * writes to it, and the card reads its comment trees from it. The card draws comments by recursing
 * through CommentNode and indenting each level.
 */
package com.fenvezo.beichat.ui.space

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvezo.beichat.data.space.SpaceComment
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody

/** A dialog with a title, [content], and cancel and confirm buttons that both close it. */
@Composable
fun TwoButtonAlertDialog(
    onDismissRequest: () -> Unit,
    title: String,
    cancelText: String,
    confirmText: String,
    content: @Composable () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = content,
        confirmButton = { TextButton(onClick = onDismissRequest) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(cancelText) } },
    )
}

/**
 * The text editor of a new or edited post. [initial] is the caller's text, which [onSave] updates;
 * saving also keeps it as the draft of the next new post. [onAttachFile] null hides the image button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublishSheet(
    pageTitle: String,
    initial: String,
    onClose: () -> Unit,
    onSave: (String) -> Unit,
    onPublish: (String) -> Unit,
    onAttachFile: (() -> Unit)?,
    pendingImage: Uri? = null,
) {
    // Keyed on initial, so the typed text resets whenever the caller passes a new initial value,
    // such as after onSave; otherwise edits survive recomposition.
    var text by remember(initial) { mutableStateOf(initial) }
    // Opening fully expanded skips the half-height state; swiping the sheet away calls onClose,
    // just like the close button.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        SheetBody(pageTitle) {
            Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth().height(140.dp), placeholder = { Text("说点什么…") })
                if (pendingImage != null) {
                    // The pending image is cropped to fill a rounded box 160dp tall.
                    AsyncImage(pendingImage, null, Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp)), contentScale = ContentScale.Crop)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    onAttachFile?.let { TextButton(onClick = it) { Text("图片") } }
                    // SpaceStorage.draft is written before onSave runs, so the draft is kept
                    // whatever the caller's handler does.
                    TextButton(onClick = { SpaceStorage.draft = text; onSave(text) }) { Text("存草稿") }
                    TextButton(onClick = onClose) { Text("关闭") }
                    // Publishing needs either non-blank text or a pending image. The text is
                    // trimmed first, so "  " with an image publishes an empty string.
                    TextButton(enabled = text.isNotBlank() || pendingImage != null, onClick = { onPublish(text.trim()) }) { Text("发布") }
                }
            }
        }
    }
}

/**
 * A post with its comment tree (as far as it was loaded here). A long press offers edit and delete;
 * the comment button opens the comment field, and tapping a comment in the tree replies to it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SpacePostCard(
    post: SpacePost,
    onEdit: (SpacePost) -> Unit,
    onDelete: (SpacePost) -> Unit,
    onRequestEditDelete: (SpacePost) -> Unit,
    onComment: (SpacePost, String) -> Unit,
    onCommentBack: (SpaceComment, String) -> Unit,
    onRequestComment: (SpacePost) -> Unit,
) {
    val colors = BeiTheme.colors
    // Set by a long press and cleared only by tapping edit or delete, so the two buttons stay
    // visible until one of them is used.
    var menu by remember { mutableStateOf(false) }
    var commenting by remember { mutableStateOf(false) }
    // Closing and reopening the comment field does not clear this; only sending resets it.
    var replyTo by remember { mutableStateOf<SpaceComment?>(null) }
    var draft by remember { mutableStateOf("") }
    // onClick is empty, so a tap on the card does nothing. The long press both reveals the inline
    // edit and delete buttons and reports the post through onRequestEditDelete.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.card)
            .combinedClickable(onClick = {}, onLongClick = { menu = true; onRequestEditDelete(post) })
            .padding(12.dp),
    ) {
        Text(post.authorName, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = colors.onS)
        Text(post.body, fontSize = 15.sp, color = colors.onS, modifier = Modifier.padding(vertical = 6.dp))
        Row {
            if (menu) {
                TextButton(onClick = { menu = false; onEdit(post) }) { Text("编辑") }
                TextButton(onClick = { menu = false; onDelete(post) }) { Text("删除") }
            }
            // Every tap calls onRequestComment, whether it opens or closes the field. The label
            // shows post.commentCount, not the number of comments loaded into the tree.
            TextButton(onClick = { commenting = !commenting; onRequestComment(post) }) { Text("评论 ${post.commentCount}") }
        }
        // Trees are looked up by post id in SpaceStorage, and a post with no entry shows no
        // comments. Tapping a comment at any depth makes it the reply target and opens the field.
        SpaceStorage.trees[post.id].orEmpty().forEach { CommentTreeRows(it, 0) { c -> replyTo = c; commenting = true } }
        if (commenting) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), singleLine = true,
                    placeholder = { Text(replyTo?.let { "回复 ${it.authorName}" } ?: "写评论...") })
                // The draft is sent untrimmed: to onCommentBack when a reply target is set, else
                // to onComment on the post. Afterward the field stays open but empty and targets
                // the post again.
                TextButton(enabled = draft.isNotBlank(), onClick = {
                    val target = replyTo
                    if (target != null) onCommentBack(target, draft) else onComment(post, draft)
                    draft = ""
                    replyTo = null
                }) { Text("发送") }
            }
        }
    }
}

/**
 * Draws one comment row, then its replies one level deeper, in pre-order, so a parent always comes
 * before its subtree. Each level adds 16dp of indent, so depth 2 starts 32dp in. The same onReply
 * is passed down to every level.
 */
@Composable
private fun CommentTreeRows(node: CommentNode, depth: Int, onReply: (SpaceComment) -> Unit) {
    val colors = BeiTheme.colors
    Text(
        "${node.comment.authorName}：${node.comment.body}",
        fontSize = 13.sp,
        color = colors.onSv,
        modifier = Modifier.fillMaxWidth().clickable { onReply(node.comment) }.padding(start = (16 * depth).dp, top = 3.dp, bottom = 3.dp),
    )
    node.replies.forEach { CommentTreeRows(it, depth + 1, onReply) }
}
