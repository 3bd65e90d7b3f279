/*
 * Builds the two-tab body of a sheet for sharing a space post. It can repost the post to the
 * community with a comment and a visibility choice, or forward it to a group or a friend. The
 * caller owns all three pieces of editable state: the tab index, the comment text and the
 * visibility. This class reads and writes that state directly, so values persist across
 * recompositions and tab switches. Every action goes out through the callbacks passed in; the body
 * itself keeps nothing.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiSegTabs
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.Sym

/**
 * Invoked with the sheet's ColumnScope, so it stands as the sheet's content.
 */
internal class RepostAndForwardSheetBody(
    private val colors: BeiColors,
    private val groups: List<ChatGroup>,
    private val friends: List<UserSummary>,
    private val post: SpacePost,
    private val onRepostToCommunity: (comment: String, visibility: String, topic: String) -> Unit,
    private val onForwardToGroup: (ChatGroup) -> Unit,
    private val onForwardToFriend: (UserSummary) -> Unit,
    private val mode: MutableIntState,
    private val comment: MutableState<String>,
    private val visibility: MutableState<String>,
) {
    @Composable
    operator fun invoke(sheetScope: ColumnScope) {
        // Runs the content with the sheet's ColumnScope as its receiver, so it composes as a
        // direct child of the sheet's column.
        sheetScope.apply {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Tab 0 is the community repost form. Any other index shows the forward list, so
                // an out-of-range mode value falls through to the list.
                BeiSegTabs(
                    labels = listOf("转发到社区", "发给好友 / 群聊"),
                    selectedIndex = mode.intValue,
                    onSelect = { i -> mode.intValue = i },
                )
                if (mode.intValue == 0) {
                    Spacer(Modifier.height(12.dp))
                    // 预览原帖
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(colors.card)
                            .padding(12.dp),
                    ) {
                        // The header shows the original author's name, so the reader knows which
                        // post is being shared.
                        Text("@${post.authorName}", fontSize = 12.5.sp, color = colors.p)
                        // A blank body falls back to a placeholder label. For example, a body of
                        // only spaces shows the placeholder rather than an empty line.
                        val preview = post.body.takeIf { it.isNotBlank() } ?: "[图片动态]"
                        Text(preview, fontSize = 13.sp, color = colors.onSv, maxLines = 3, overflow = TextOverflow.Ellipsis)
                    }
                    Spacer(Modifier.height(10.dp))
                    // Edits go straight into the hoisted comment state, so the draft text survives
                    // a switch to the other tab and back.
                    BeiTextField(
                        value = comment.value,
                        onValueChange = { comment.value = it },
                        label = "转发语",
                        placeholder = "说说你的看法…",
                    )
                    Spacer(Modifier.height(10.dp))
                    // Both buttons take weight 1f, so they split the row's width equally after the
                    // 10dp gap. If visibility holds any other value, neither button shows as
                    // selected.
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                        BeiButton(
                            text = "公开可见",
                            selected = visibility.value == SpacePost.VISIBILITY_PUBLIC,
                            onClick = { visibility.value = SpacePost.VISIBILITY_PUBLIC },
                            modifier = Modifier.weight(1f),
                            icon = Sym.public,
                            height = 40.dp,
                        )
                        BeiButton(
                            text = "仅好友可见",
                            selected = visibility.value == SpacePost.VISIBILITY_FRIENDS,
                            onClick = { visibility.value = SpacePost.VISIBILITY_FRIENDS },
                            modifier = Modifier.weight(1f),
                            icon = Sym.groups,
                            height = 40.dp,
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // The comment is trimmed before it is sent, so "  nice " arrives as "nice". An
                    // empty comment is not blocked here. The post's own topic is passed along
                    // unchanged.
                    BeiButton(
                        text = "立即转发",
                        onClick = { onRepostToCommunity(comment.value.trim(), visibility.value, post.topic) },
                        modifier = Modifier.fillMaxWidth(),
                        icon = Sym.forward,
                    )
                } else {
                    // The list height is capped at 280dp, and longer lists scroll within that cap.
                    // If both lists are empty, nothing is shown below the tabs.
                    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 280.dp)) {
                        if (groups.isNotEmpty()) {
                            item(content = groupChatSectionLabel)
                            // The "g_" and "f_" prefixes keep a group and a friend with the same
                            // id from producing the same key. A LazyColumn rejects duplicate keys,
                            // so this separation matters.
                            items(groups.size, key = { i -> "g_" + groups[i].id }, itemContent = { i -> ForwardGroupItem(groups, onForwardToGroup).invoke(this, i) })
                        }
                        if (friends.isNotEmpty()) {
                            item(content = friendSectionLabel)
                            items(friends.size, key = { i -> "f_" + friends[i].id }, itemContent = { i -> ForwardFriendItem(friends, onForwardToFriend).invoke(this, i) })
                        }
                    }
                }
            }
        }
    }
}
