/*
 * Shows the comment list for one post, with a reply banner, a text field and a send button, and
 * sends new comments through the repository. All state lives in three MutableState holders owned
 * by the caller. comments feeds the list, and replyToName is passed with each row's comment to
 * ReplyAction and cleared by the cancel label or by sending. draft mirrors the text field. Sending
 * builds the comment text, clears both inputs, then hands the request's result to
 * CommentAddedCallback along with the list, context and onCommentAdded.
 */
package com.fenvezo.beichat.ui.space

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.space.SpaceComment
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.data.space.SpaceRepository
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiTextField

/**
 * Every value the body reads or writes comes in through the constructor, so what it shows follows
 * whichever MutableState instances the caller passes.
 */
internal class CommentsSheetBody(
    private val colors: BeiColors,
    private val repository: SpaceRepository,
    private val post: SpacePost,
    private val token: String,
    private val onCommentAdded: () -> Unit,
    private val context: Context,
    private val comments: MutableState<List<SpaceComment>>,
    private val replyToName: MutableState<String?>,
    private val draft: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty list shows a one-line hint instead of the LazyColumn.
            if (comments.value.isEmpty()) {
                Text(
                    text = "还没有评论，来抢沙发吧",
                    color = colors.onSv,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                )
            } else {
                // The height cap makes long lists scroll inside 260 dp rather than pushing the
                // field and button further down.
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 260.dp)) {
                    items(
                        items = comments.value,
                        key = { it.id },
                    ) { comment ->
                        CommentRow(
                            comment = comment,
                            onReply = ReplyAction(comment, replyToName),
                        )
                    }
                }
            }

            // The reply name is read once so the banner and the field hint use the same value in a
            // single composition.
            val replyName = replyToName.value
            if (replyName != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.card)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "回复 @$replyName",
                        color = colors.p,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // Clearing replyToName removes this banner and switches the hint back to the
                    // plain prompt on the next recomposition.
                    Text(
                        text = "取消",
                        color = colors.onSv,
                        fontSize = 12.sp,
                        modifier = Modifier.clickable { replyToName.value = null },
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            // With replyName "Li" the placeholder becomes "回复 @Li…"; with null it is "写评论…".
            val hint = if (replyName == null) "写评论…" else "回复 @$replyName…"
            BeiTextField(
                value = draft.value,
                onValueChange = { draft.value = it },
                label = "",
                placeholder = hint,
            )

            Spacer(Modifier.height(8.dp))
            BeiButton(
                text = "发送",
                onClick = { submitComment() },
                modifier = Modifier.fillMaxWidth(),
                height = 50.dp,
            )
        }
    }

    /**
     * A draft that is empty or only whitespace returns early, leaving the draft and reply target
     * untouched.
     */
    private fun submitComment() {
        val text = draft.value.trim()
        if (text.isEmpty()) return
        val replyName = replyToName.value
        // For example, draft "  hi " with replyToName "Li" gives the body "回复 @Li：hi".
        val content = if (replyName == null) text else "回复 @$replyName：$text"

        // Both inputs are cleared before the request is made, so they are empty whatever the
        // callback later reports.
        draft.value = ""
        replyToName.value = null

        repository.createComment(
            postId = post.id,
            body = content,
            accessToken = token,
            // The new comment goes to the top of the shown list; the repository's error text is
            // shown as is.
            callback = CommentAddedCallback(onCommentAdded, comments, context),
        )
    }
}
