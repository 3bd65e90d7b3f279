package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.space.SpaceComment
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.data.space.SpaceRepository
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody
import com.fenvezo.beichat.util.TimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentsSheet(
    post: SpacePost,
    repository: SpaceRepository,
    token: String,
    onDismiss: () -> Unit,
    onCommentAdded: () -> Unit,
) {
    val colors = BeiTheme.colors
    val context = LocalContext.current
    // Starts empty, so the header reads 0 until the first load returns.
    var comments by remember { mutableStateOf<List<SpaceComment>>(emptyList()) }
    var draft by remember { mutableStateOf("") }
    var replyToName by remember { mutableStateOf<String?>(null) }
    // Reload the comment list whenever the repository, the post or the token changes.
    LaunchedEffect(repository, post.id, token) {
        // A null result shows an empty list. Each result replaces the whole list, including
        // comments appended locally.
        repository.comments(post.id, token, RepositoryCallback { comments = it.orEmpty() })
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.s1,
    ) {
        // The count comes from the loaded list, not from any total stored on the post.
        SheetBody("评论 (${comments.size})") {
            comments.forEach { comment ->
                CommentRow(comment) { replyToName = comment.authorName }
            }
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(20.dp)) {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    placeholder = { Text(replyToName?.let { "回复 $it" } ?: "写评论...") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(8.dp))
                // The reply target goes into the comment text as a "回复 name：" prefix and is not
                // sent as a separate field. Blank drafts cannot be sent, though whitespace around
                // text is kept.
                Button(
                    enabled = draft.isNotBlank(),
                    onClick = {
                        repository.addComment(
                            context,
                            post.id,
                            token,
                            replyToName?.let { "回复 $it：$draft" } ?: draft,
                            RepositoryCallback {
                                // The returned comment is appended locally instead of reloading,
                                // so the header count goes up by one at once.
                                comments = comments + it
                                draft = ""
                                // Clearing the reply target makes the next comment a plain one
                                // again.
                                replyToName = null
                                // The parent is told only after local state has been updated.
                                onCommentAdded()
                            }
                        )
                    }
                ) { Text("发送") }
            }
        }
    }
}

@Composable
private fun CommentRow(comment: SpaceComment, onReply: () -> Unit) {
    val colors = BeiTheme.colors
    // The whole row is the click target. Tapping anywhere on it sets the reply target, and the
    // "回复" text is only a label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onReply)
            .padding(vertical = 6.dp),
    ) {
        BeiAvatar(comment.authorName, comment.authorAvatar, 34.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(comment.authorName, fontSize = 13.sp, color = colors.onS, fontWeight = FontWeight.Medium)
            Text(TimeFormatter.listLabel(comment.createdAt), fontSize = 11.sp, color = colors.onSv)
            Spacer(Modifier.height(2.dp))
            Text(comment.body, fontSize = 14.sp, color = colors.onS)
            Spacer(Modifier.height(2.dp))
            Text("回复", fontSize = 11.5.sp, color = colors.p, fontWeight = FontWeight.Medium)
        }
    }
}
