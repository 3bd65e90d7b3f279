/*
 * Builds the space screen for a SpaceActivity. The first layer holds a header with a close button
 * and a scrolling list of posts. The second layer holds a round add button, a publish-type dialog,
 * and sheets for new posts, edits and comments. Local state decides which dialog or sheet is open,
 * while the posts and the pending image are read from the activity on each composition. Card
 * actions either call the activity directly or launch its suspend calls in a composition-bound
 * scope.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.AppColors
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.GlassHeader
import kotlinx.coroutines.launch

@Composable
internal fun SpaceContent(
    activity: SpaceActivity,
    pageTitle: String,
) {
    // Set by the add button and cleared by each choice in the publish dialog, so the dialog shows
    // only between the tap and a choice.
    var showMenu by remember { mutableStateOf(false) }
    // Non-null opens the edit sheet for that post; null shows the new-post sheet instead, since
    // that branch checks only for null.
    var editingPost by remember { mutableStateOf<SpacePost?>(null) }
    // Non-null opens the comments sheet for that post, fed with the activity's repository and
    // current access token; dismissing the sheet sets this back to null.
    var commentPost by remember { mutableStateOf<SpacePost?>(null) }
    var longPressPost by remember { mutableStateOf<SpacePost?>(null) }
    // Both values are read from the activity on each composition and drive what the list and the
    // new-post sheet show.
    val posts = activity.postsState.value
    val pendingImageUri = activity.pendingImageUri.value
    GlassBox(
        Modifier.fillMaxSize(),
        {
            // This scope belongs to the first layer, so comment coroutines launched from cards are
            // cancelled if this content leaves composition.
            val scope = rememberCoroutineScope()
            Column(Modifier.fillMaxSize()) {
                // 标题栏
                GlassHeader {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("空间", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary)
                        TextButton(onClick = { activity.finish() }, modifier = Modifier.align(Alignment.CenterEnd)) {
                            Text("关闭", color = Color(0xFF637178))
                        }
                    }
                }

                LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // With no posts, one placeholder row is added and the items call below adds
                    // nothing, so the list shows just that row.
                    if (posts.isEmpty()) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
                                Text("暂无动态", color = AppColors.TextHint)
                            }
                        }
                    }
                    // Keys come from post ids, so ids must be unique within the list, because
                    // LazyColumn rejects a repeated key; stable keys also keep each card's state
                    // with its post when the list changes.
                    items(posts, key = { it.id }) { post ->
                        SpacePostCard(
                            post = post,
                            onEdit = { editingPost = it },
                            onDelete = { p -> activity.confirmDelete(p) },
                            onRequestEditDelete = { longPressPost = it },
                            onComment = { commentedPost, text ->
                                scope.launch { activity.commentToTree(commentedPost, text) }
                            },
                            onCommentBack = { comment, text ->
                                scope.launch { activity.commentBack(comment, text) }
                            },
                            onRequestComment = { commentPost = it },
                        )
                    }
                }
            }
        },
        {
            // This is a separate scope for the second layer; edit saves run here and are cancelled
            // if this layer leaves composition.
            val scope = rememberCoroutineScope()

            // 圆形添加按钮
            Box(modifier = Modifier.fillMaxSize().padding(bottom = 36.dp), contentAlignment = Alignment.BottomCenter) {
                Box(
                    modifier = Modifier.size(52.dp).clip(CircleShape).background(Brush.linearGradient(listOf(AppColors.Primary, Color(0xFF10B981)))).border(2.dp, Color.White, CircleShape).clickable { showMenu = true },
                    contentAlignment = Alignment.Center,
                ) { Text("+", fontSize = 28.sp, fontWeight = FontWeight.Bold, color = Color.White) }
            }

            // 选择图文/文字菜单
            if (showMenu) {
                TwoButtonAlertDialog(onDismissRequest = { showMenu = false }, title = "发布", cancelText = "取消", confirmText = "确定") {
                    Column(modifier = Modifier.fillMaxWidth().padding(6.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("选择发布类型", fontSize = 13.sp, color = Color(0xFF637178))
                        // The picture-and-text choice closes the menu before it opens the
                        // activity's image picker.
                        Button(onClick = { showMenu = false; activity.openImagePicker() }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary)) { Text("图文") }
                        // The text-only choice clears editingPost, which makes the new-post sheet
                        // the active one.
                        TextButton(onClick = { showMenu = false; editingPost = null }, modifier = Modifier.fillMaxWidth()) { Text("仅文字") }
                    }
                }
            }

            // 新建动态
            if (editingPost == null) {
                // remember keeps the draft across recompositions. This branch leaves composition
                // while a post is being edited, so consumeDraft runs again each time editing ends
                // and this sheet returns.
                var text by remember { mutableStateOf(SpaceStorage.consumeDraft()) }
                // Closing clears both the pending image bytes and the URI before finishing, so no
                // picked image is left on the activity. Publishing hands the text to the activity
                // and empties the kept draft, while save only updates the local text.
                PublishSheet(pageTitle = pageTitle, initial = text, onClose = { activity.pendingImageBytes = null; activity.pendingImageUri.value = null; activity.finish() }, onSave = { t -> text = t }, onPublish = { t -> activity.publish(t); text = "" }, onAttachFile = { activity.openImagePicker() }, pendingImage = pendingImageUri)
            }

            // 编辑
            editingPost?.let { post ->
                var text by remember { mutableStateOf(post.body) }
                // Edits offer no attachment. The sheet closes only after editPost returns, because
                // editingPost is reset inside the same coroutine.
                PublishSheet(pageTitle = "编辑", initial = text, onClose = { editingPost = null }, onSave = { t -> text = t }, onPublish = { t -> scope.launch { activity.editPost(post, t); editingPost = null } }, onAttachFile = null)
            }

            // 评论
            commentPost?.let { post ->
                CommentsSheet(post, activity.spaceRepository, activity.sessionStore.getAccessToken().orEmpty(), onDismiss = { commentPost = null }, onCommentAdded = { activity.bumpCommentCount(post) })
            }
        },
    )
}
