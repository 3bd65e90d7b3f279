/*
 * Builds the body of a post's manage sheet as one rounded card of list rows. The visibility rows
 * and the delete row appear only when isMine is true, while the favorite and copy rows always
 * appear. Copy is the only row that acts by itself, then calls onDismiss. Every other row just
 * hands the choice to a callback from the caller.
 */
package com.fenvezo.beichat.ui.space

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

internal class PostManageSheetBody(
    private val colors: BeiColors,
    private val isMine: Boolean,
    private val post: SpacePost,
    private val onChangeVisibility: (String) -> Unit,
    private val onFavorite: () -> Unit,
    private val ctx: Context,
    private val onDismiss: () -> Unit,
    private val onDelete: () -> Unit,
) {
    @Composable
    fun invoke(sheetBody: ColumnScope) {
        // Clip comes before background, so the card colour fills only the 22dp rounded shape; with
        // the order swapped, the square corners would be painted too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(colors.card)
        ) {
            // Both visibility rows read post.isPublic, so exactly one of them shows the current
            // marker. Clicking either row passes its SpacePost constant, even when that visibility
            // is already current.
            if (isMine) {
                BeiListRow(
                    icon = Sym.public,
                    title = "设为公开可见",
                    subtitle = "所有人可在社区广场看到并参与讨论",
                    value = if (post.isPublic) "当前" else null,
                    onClick = {
                        onChangeVisibility(SpacePost.VISIBILITY_PUBLIC)
                    }
                )

                BeiListRow(
                    icon = Sym.groups,
                    title = "设为仅好友可见",
                    subtitle = "仅你的好友在好友空间可见",
                    value = if (!post.isPublic) "当前" else null,
                    onClick = {
                        onChangeVisibility(SpacePost.VISIBILITY_FRIENDS)
                    }
                )
            }

            BeiListRow(
                icon = Sym.bookmark,
                title = "收藏这条内容",
                onClick = onFavorite
            )

            // Copies post.body as plain text labelled "post" and shows a short toast, then closes
            // the sheet through onDismiss.
            BeiListRow(
                icon = Sym.contentCopy,
                title = "复制文字",
                onClick = {
                    val clipboard=
                        ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText("post", post.body)
                    )
                    Toast.makeText(ctx, "已复制", Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
            )

            // Delete comes last, drawn with danger styling, and calls onDelete directly.
            if (isMine) {
                BeiListRow(
                    icon = Sym.delete,
                    title = "删除这条内容",
                    danger = true,
                    onClick = onDelete
                )
            }
        }
    }
}
