/*
 * Builds the community-space sheets, cards and grid tiles for posts, comments and forwarding.
 * Every composable reads its palette from BeiTheme.colors and reports user actions through
 * callbacks. CommentsSheet is the one exception: it calls SpaceRepository itself to load and
 * create comments. The sheets all open fully expanded through ModalBottomSheet and wrap their
 * content in SheetBody. Their drafts are remembered locally and lost when a sheet leaves
 * composition, so callers control visibility by adding or removing the sheet. Post images go
 * through resolveUrl and AsyncImage, and a null result skips the image.
 */
package com.fenvezo.beichat.ui.space

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpaceComment
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.data.space.SpaceRepository
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.SheetBody
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.hueOf
import com.fenvezo.beichat.ui.design.oklch
import com.fenvezo.beichat.ui.design.resolveUrl
import com.fenvezo.beichat.util.TimeFormatter

/**
 * Shows a post's comments in a bottom sheet and sends new ones. The list in local state is fed by
 * two paths: the load in LaunchedEffect, and the append after a successful createComment.
 * onCommentAdded only signals that a comment was added; the new comment is not passed to it.
 */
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
    // Captured during composition so the error callback, which runs later outside composition, can
    // still show a Toast.
    val context = LocalContext.current
    // Starts empty, so the header reads 0 until the first load returns.
    var comments by remember { mutableStateOf<List<SpaceComment>>(emptyList()) }
    // Text of the comment being written. It is cleared only after a successful send, so a failed
    // send leaves it in place for another try.
    var draft by remember { mutableStateOf("") }
    // Name of the comment being answered, or null for a plain comment. It stays set until another
    // row tap replaces it or a send succeeds.
    var replyToName by remember { mutableStateOf<String?>(null) }
    // Reload the comment list whenever the repository, the post or the token changes.
    LaunchedEffect(repository, post.id, token) {
        // Each result replaces the whole list, including
        // comments appended locally.
        repository.comments(post.id, token, object : RepositoryCallback<List<SpaceComment>> {
            override fun onSuccess(value: List<SpaceComment>) { comments = value }
            override fun onError(message: String) {}
        })
    }
    // Dismissal only reports through onDismiss. The loaded comments, the draft and the reply
    // target are lost once the caller removes the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.s1,
    ) {
        // The count comes from the loaded list, not from any total stored on the post.
        SheetBody("评论 (${comments.size})") {
            // Each row's reply callback captures its own comment's author. For example, tapping a
            // comment by author A makes the placeholder read "回复 A" and prefixes the next send
            // with it.
            comments.forEach { comment ->
                CommentRow(comment) { replyToName = comment.authorName }
            }
            // The text field takes all the width left after the 8dp gap and the send button.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(20.dp)) {
                // singleLine keeps the input to one line, and the placeholder switches to the
                // reply form while a reply target is set.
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
                        repository.createComment(
                            post.id,
                            replyToName?.let { "回复 $it：$draft" } ?: draft,
                            token,
                            object : RepositoryCallback<SpaceComment> { override fun onSuccess(value: SpaceComment) {
                                // The returned comment is appended locally instead of reloading,
                                // so the header count goes up by one at once.
                                comments = comments + value
                                draft = ""
                                // Clearing the reply target makes the next comment a plain one
                                // again.
                                replyToName = null
                                // The parent is told only after local state has been updated.
                                onCommentAdded()
                            }
                            // On failure the draft and the reply target stay as they were, and the
                            // repository's message is shown as it is.
                            override fun onError(message: String) { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() } }
                        )
                    }
                ) { Text("发送") }
            }
        }
    }
}

/**
 * Shows one comment as avatar, author, list-style time, body and a reply label. onReply takes no
 * arguments, so the caller binds it to the comment.
 */
@Composable
internal fun CommentRow(comment: SpaceComment, onReply: () -> Unit) {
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
        // weight(1f) gives the text column the width left after the avatar and spacer, so long
        // bodies wrap inside it.
        Column(Modifier.weight(1f)) {
            Text(comment.authorName, fontSize = 13.sp, color = colors.onS, fontWeight = FontWeight.Medium)
            // Uses the same TimeFormatter.listLabel format as the feed cards.
            Text(TimeFormatter.listLabel(comment.createdAt), fontSize = 11.sp, color = colors.onSv)
            Spacer(Modifier.height(2.dp))
            // The body has no line limit, so a long comment makes its row, and the sheet content,
            // taller.
            Text(comment.body, fontSize = 14.sp, color = colors.onS)
            Spacer(Modifier.height(2.dp))
            Text("回复", fontSize = 11.5.sp, color = colors.p, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Collects a new post's text, topic, optional image and visibility, and passes them to onSubmit in
 * the order body, image, visibility, topic; topic comes last. The image URI is owned by the caller
 * and changes only through onPickImage and onClearImage. The sheet does not close itself after
 * submitting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposePostSheet(
  pickedUri: Uri?,
  onPickImage: () -> Unit,
  onClearImage: () -> Unit,
  onCancel: () -> Unit,
  onSubmit: (String, Uri?, String, String) -> Unit,
) {
  val colors = BeiTheme.colors
  // Draft state lives only while the sheet is composed. Leaving composition resets body, topic and
  // visibility. The picked image is owned by the caller and persists separately.
  val body = remember { mutableStateOf("") }
  // Only "public" or "private" is ever stored here, and that value goes to onSubmit unchanged. New
  // drafts default to community-visible.
  val visibility = remember { mutableStateOf(SpacePost.VISIBILITY_PUBLIC) }
  // Defaults to the first topic, so TOPICS must not be empty or first() throws.
  val topic = remember { mutableStateOf(SpacePost.TOPICS.first()) }

  // Swipe-down and outside taps go through onCancel, the same path as the cancel button.
  // skipPartiallyExpanded opens the sheet fully, keeping the submit row reachable.
  ModalBottomSheet(
    onDismissRequest = onCancel,
    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    containerColor = colors.s1,
  ) {
    // Every section sits in one column with 12dp between sections.
    SheetBody(title = "发布到社区") {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Text(
          text = "什么话题？",
          color = colors.onSv,
          fontSize = 13.sp,
        )
        // Horizontal scrolling keeps all topic chips on one line, however many TOPICS holds.
        Row(
          modifier = Modifier.horizontalScroll(rememberScrollState()),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // Selection is compared by value, so duplicate entries in TOPICS would both highlight.
          SpacePost.TOPICS.forEach { option ->
            AssistChip(
              onClick = { topic.value = option },
              label = { Text(option, fontSize = 13.sp) },
              colors = AssistChipDefaults.assistChipColors(
                containerColor = if (topic.value == option) colors.pc else colors.card,
                labelColor = if (topic.value == option) colors.onPc else colors.onSv,
              ),
            )
          }
        }

        // Input over 500 characters is rejected whole, not cut. A paste that would make the text
        // 501 characters long leaves the old text unchanged. The field has a fixed 120dp height
        // with minLines 4.
        OutlinedTextField(
          value = body.value,
          onValueChange = { if (it.length <= 500) body.value = it },
          modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
          shape = RoundedCornerShape(16.dp),
          placeholder = {
            Text("说说你的随记，可以写人、写事、写情绪。", fontSize = 14.sp, lineHeight = 21.sp)
          },
          textStyle = LocalTextStyle.current.copy(fontSize = 14.sp, lineHeight = 21.sp),
          colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = colors.pc,
            unfocusedBorderColor = colors.ol,
            focusedTextColor = colors.onS,
            unfocusedTextColor = colors.onS,
            cursorColor = colors.pc,
          ),
          minLines = 4,
        )

        // The preview and the pick button are mutually exclusive. Picking or clearing only calls
        // back, and the sheet re-renders from the new pickedUri.
        if (pickedUri != null) {
          // The preview box is a fixed 180dp tall and rounded, and the card color shows behind it
          // while the image loads.
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(180.dp)
              .clip(RoundedCornerShape(18.dp))
              .background(colors.card),
          ) {
            // Crop fills the box and cuts off whatever overflows. contentDescription is null, so
            // the preview has no spoken description.
            AsyncImage(
              model = pickedUri,
              contentDescription = null,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
            )
            // The close button sits in the top-end corner over the image and only calls
            // onClearImage.
            IconButton(
              onClick = onClearImage,
              modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            ) {
              Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "移除图片",
                tint = colors.onS,
              )
            }
          }
        } else {
          // Shown only while no image is picked. How the image is chosen is left to onPickImage.
          OutlinedButton(
            onClick = onPickImage,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
          ) {
            Icon(
              imageVector = Icons.Filled.Image,
              contentDescription = null,
              tint = colors.onSv,
            )
            Spacer(Modifier.width(8.dp))
            Text(
              "添加图片（可选）",
              color = colors.onS,
              fontSize = 14.sp,
            )
          }
        }

        Text(
          text = "仅自己可见 / 社区可见二选一",
          color = colors.onSv,
          fontSize = 12.sp,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          // Equal weights give each option half the row.
          VisibilityOption(
            label = "仅自己可见",
            icon = Icons.Filled.Lock,
            selected = visibility.value == "private",
            modifier = Modifier.weight(1f),
          ) { visibility.value = "private" }
          VisibilityOption(
            label = "社区可见",
            icon = Icons.Filled.Public,
            selected = visibility.value == SpacePost.VISIBILITY_PUBLIC,
            modifier = Modifier.weight(1f),
          ) { visibility.value = SpacePost.VISIBILITY_PUBLIC }
        }

        // Action row aligned to the end: cancel first, then publish.
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.End,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          OutlinedButton(
            onClick = onCancel,
            shape = RoundedCornerShape(14.dp),
          ) { Text("取消", fontSize = 13.sp) }
          Spacer(Modifier.width(8.dp))
          // Publishing needs non-blank text or an image. trim() runs at submit time, so body "  hi
          // " is sent as "hi". An image with only spaces typed is sent with an empty body.
          Button(
            enabled = body.value.isNotBlank() || pickedUri != null,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
              containerColor = colors.pc,
              contentColor = colors.onPc,
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
            onClick = {
              onSubmit(
                body.value.trim(),
                pickedUri,
                visibility.value,
                topic.value,
              )
            },
          ) { Text("发布", fontSize = 14.sp) }
        }
      }
    }
  }
}

/**
 * A segmented toggle. clip comes before background and clickable so the fill and ripple follow the
 * rounded shape. padding comes after clickable so the whole 42dp pill is tappable.
 */
@Composable
private fun VisibilityOption(
  label: String,
  icon: ImageVector,
  selected: Boolean,
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
) {
  val colors = BeiTheme.colors
  // The caller's modifier comes first, so a weight from the parent row combines with the fixed
  // 42dp height and the rounded fill.
  Row(
    modifier = modifier
      .height(42.dp)
      .clip(RoundedCornerShape(14.dp))
      .background(if (selected) colors.pc else colors.card)
      .clickable(onClick = onClick)
      .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Icon and label share one tint rule, so the selected state switches both together.
    Icon(
      imageVector = icon,
      contentDescription = null,
      modifier = Modifier.size(17.dp),
      tint = if (selected) colors.onPc else colors.onSv,
    )
    Spacer(Modifier.width(6.dp))
    Text(
      text = label,
      color = if (selected) colors.onPc else colors.onSv,
      fontSize = 13.sp,
    )
  }
}

/**
 * Feed card for one SpacePost, laid out as header, body, optional repost quote, optional image,
 * action buttons and optional permission chip. Each optional part is driven by post data or by a
 * nullable callback.
 */
@Composable
fun FeedPostCard(
    post: SpacePost,
    showPermission: Boolean = false,
    onAuthorClick: () -> Unit,
    onLike: () -> Unit,
    onComment: () -> Unit,
    onRepost: (() -> Unit)? = null,
    onMoreClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val colors = BeiTheme.colors
    // The image section is skipped entirely whenever this resolves to null.
    val imageUrl = resolveUrl(post.imageUrl)
    // The card color is drawn at 88% alpha, so whatever lies beneath shows through a little. The
    // padding comes after the background, so it sits inside the fill.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(colors.card.copy(alpha = 0.88f))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the author area all width left after the optional more button,
            // pinning that button to the trailing edge. A tap anywhere in this area, including the
            // time and topic, calls onAuthorClick.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onAuthorClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BeiAvatar(post.authorName, post.authorAvatar, 42.dp)
                Spacer(Modifier.width(11.dp))
                // Name and badge are on the first line, and time and topic on the second.
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = post.authorName,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colors.onS
                        )
                        Spacer(Modifier.width(8.dp))
                        // The badge reflects post.isPublic on every card, whether or not
                        // showPermission is set.
                        VisibilityBadge(post.isPublic)
                    }
                    Spacer(Modifier.height(2.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = TimeFormatter.listLabel(post.createdAt),
                            fontSize = 11.5.sp,
                            color = colors.onSv
                        )
                        // A blank topic hides both the spacer and the "#" label, so no lone "#" is
                        // shown.
                        if (post.topic.isNotBlank()) {
                            Spacer(Modifier.width(6.dp))
                            Text(
                                text = "#${post.topic}",
                                fontSize = 11.5.sp,
                                color = colors.p
                            )
                        }
                    }
                }
            }
            // The more button is drawn only when a handler is given. The 34dp box is larger than
            // the 20dp icon, giving a bigger touch target.
            onMoreClick?.let { clickAction ->
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clickable(onClick = clickAction),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Sym.moreHoriz,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = colors.onSv
                    )
                }
            }
        }
        // A blank body, for example an image-only post, drops both the text and its 12dp spacer.
        if (post.body.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            // The body is capped at 6 lines with an ellipsis. The 22.5sp line height is 1.5 × the
            // 15sp font size.
            Text(
                text = post.body,
                color = colors.onS,
                fontSize = 15.sp,
                lineHeight = 22.5.sp,
                maxLines = 6,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The quoted-repost box appears only when repostAuthor has visible text. A repostBody
        // without an author is never shown.
        if (!post.repostAuthor.isNullOrBlank()) {
            Spacer(Modifier.height(12.dp))
            // Top alignment keeps the small icon level with the author line when the quoted text
            // wraps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.s2)
                    .padding(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Same forward icon as the repost button, tinted with the primary color here.
                Icon(
                    imageVector = Sym.forward,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colors.p
                )
                Spacer(Modifier.width(6.dp))
                Column {
                    // repostAuthor is known to be non-blank inside this block, so the @ label
                    // always has a name after it.
                    Text(
                        text = "@${post.repostAuthor}",
                        fontSize = 12.5.sp,
                        color = colors.p
                    )
                    // A null or blank repostBody falls back to a fixed placeholder, so the quote
                    // box never has an empty second line.
                    Text(
                        text = post.repostBody?.takeIf { it.isNotBlank() } ?: "[图片或动态]",
                        fontSize = 13.5.sp,
                        color = colors.onSv,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // The check uses the resolved URL, not post.imageUrl, so any raw value for which
        // resolveUrl returns null shows no image.
        if (imageUrl != null) {
            Spacer(Modifier.height(12.dp))
            // The height follows the width at 1.6:1. For example, a 320dp-wide image is 200dp
            // tall. Crop fills that box, and the s3 background shows until the image loads or if
            // it fails.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.6f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(colors.s3)
            )
        }
        Spacer(Modifier.height(12.dp))
        // The buttons keep their natural widths with 18dp gaps and start at the leading edge;
        // nothing stretches them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // likedByMe switches the background, icon, icon tint and text color together. Keep
            // these four in step when changing the liked style.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (post.likedByMe) colors.errC else colors.s2)
                    .clickable(onClick = onLike)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = if (post.likedByMe) Sym.favoriteFill else Sym.favorite,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = if (post.likedByMe) colors.err else colors.onSv
                )
                Spacer(Modifier.width(6.dp))
                // Counts of zero or below show the text label instead of a number. For example,
                // likeCount 0 shows the label and 3 shows "3". The comment and repost buttons
                // follow the same rule.
                Text(
                    text = if (post.likeCount > 0) "${post.likeCount}" else "赞",
                    fontSize = 12.5.sp,
                    color = if (post.likedByMe) colors.err else colors.onSv
                )
            }
            // The comment button is always shown and, unlike the like button, has no active state.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.s2)
                    .clickable(onClick = onComment)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Sym.modeComment,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = colors.onSv
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = if (post.commentCount > 0) "${post.commentCount}" else "评论",
                    fontSize = 12.5.sp,
                    color = colors.onSv
                )
            }
            // Without onRepost the button is omitted, and the remaining buttons keep their 18dp
            // spacing.
            onRepost?.let { clickAction ->
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .background(colors.s2)
                        .clickable(onClick = clickAction)
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Sym.forward,
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        tint = colors.onSv
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = if (post.repostCount > 0) "${post.repostCount}" else "转发",
                        fontSize = 12.5.sp,
                        color = colors.onSv
                    )
                }
            }
        }
        // The permission chip reuses onMoreClick, so it needs both the flag and a handler. Passing
        // showPermission = true without onMoreClick shows nothing. Inside the block, onMoreClick
        // is smart-cast to non-null because it is a parameter.
        if (showPermission && onMoreClick != null) {
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.s2)
                    .clickable(onClick = onMoreClick)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the post's current visibility with the globe or lock icon, following
                // isPublic like the badge.
                Icon(
                    imageVector = if (post.isPublic) Sym.public else Sym.lock,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = colors.onSv
                )
                Spacer(Modifier.width(6.dp))
                Text("权限", fontSize = 11.5.sp, color = colors.onSv)
            }
        }
    }
}

@Composable
private fun VisibilityBadge(isPublic: Boolean) {
    val colors = BeiTheme.colors
    // Public posts use the primary pair and friends-only ones the secondary pair; background and text
    // colors must switch together to stay readable.
    val bg = if (isPublic) colors.pc else colors.sc
    val onBg = if (isPublic) colors.onPc else colors.onSc
    val label = if (isPublic) "公开" else "好友可见"
    // Clip before background rounds the fill, and padding after it keeps the label inset inside
    // the coloured pill.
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
@Composable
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
            // A new PostManageSheetBody is built from the current arguments on every recomposition
            // and invoked at once with the enclosing receiver, so its content is emitted inside
            // SheetBody. It gets context and onDismiss along with the action callbacks.
            PostManageSheetBody(colors, isMine, post, onChangeVisibility, onFavorite, context, onDismiss, onDelete).invoke(this)
        }
    }
}

/** 转发 / 分享二级面板。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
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
    val mode = remember { mutableIntStateOf(0) }
    val comment = remember { mutableStateOf("") }
    // Starts as "public"; the chosen string is passed to the content along with its setter.
    val visibility = remember { mutableStateOf(SpacePost.VISIBILITY_PUBLIC) }
    // skipPartiallyExpanded opens the sheet fully expanded, with no half-height stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.s1,
    ) {
        SheetBody(title = "转发与分享") {
            // The three state holders are passed as MutableState objects, not values, so the body
            // reads and writes the same state this function remembers. The body object itself is
            // recreated on each recomposition.
            RepostAndForwardSheetBody(
                colors, groups, friends, post,
                onRepostToCommunity, onForwardToGroup, onForwardToFriend,
                mode, comment, visibility,
            ).invoke(this)
        }
    }
}

// One forwarding target: avatar, name and a "send" label; groups get a group avatar without an image.
@Composable
internal fun ForwardRow(
    name: String,
    avatarUrl: String?,
    isGroup: Boolean,
    onClick: () -> Unit
) {
    val colors = BeiTheme.colors
    // Clip comes before background and clickable so the fill and the ripple keep the rounded
    // corners. Padding comes last so the whole card, padding included, takes clicks.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.card)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A group never shows avatarUrl, even when one is passed.
        if (isGroup) {
            BeiAvatar(name, null, 38.dp, isGroup = true)
        } else {
            BeiAvatar(name, avatarUrl, 38.dp)
        }
        Spacer(Modifier.width(10.dp))
        // The weight lets the name take the free space, which pushes the trailing label to the
        // right edge.
        Text(name, modifier = Modifier.weight(1f), color = colors.onS, fontSize = 14.5.sp)
        // The trailing label has no click handler of its own; a tap on it reaches the row's
        // onClick like any other tap on the card.
        Text("\u53d1\u9001", color = colors.p, fontSize = 12.5.sp)
    }
}

// Posts laid out two per row; an odd last post is padded with an empty cell.
@Composable
fun DiscoverMasonryGrid(
    posts: List<SpacePost>,
    onPostClick: (SpacePost) -> Unit,
    onLike: (SpacePost) -> Unit
) {
    val colors = BeiTheme.colors
    // A plain Column, not a lazy list, so every post is composed at once. With fillMaxSize and
    // 12dp padding it fills its parent.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp)
    ) {
        // With 5 posts, chunked(2) gives rows of 2, 2 and 1. An empty list draws no rows at all.
        posts.chunked(2).forEach { rowItems ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                // Each tile gets weight 1, so two tiles split the row evenly after the 10dp gap.
                rowItems.forEach { post ->
                    MasonryTile(post, Modifier.weight(1f), onPostClick, onLike)
                }
                // Without this spacer the lone tile in an odd last row would take the full width;
                // the empty weighted cell keeps it at half width, matching the tiles above.
                if (rowItems.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

// Masonry tile: one post card with its image or gradient block, body text,
// author line and like control.
@Composable
private fun MasonryTile(
    post: SpacePost,
    modifier: Modifier = Modifier,
    onClick: (SpacePost) -> Unit,
    onLike: (SpacePost) -> Unit,
) {
    val colors = BeiTheme.colors
    // Hue comes from the author name, so every tile by the same author gets the same gradient and
    // text tint.
    val hue = hueOf(post.authorName)
    // Resolved once per composition. A null result shows the gradient placeholder instead of an
    // image.
    val img = resolveUrl(post.imageUrl)
    // The caller's modifier, a weight from the grid row, sizes the whole tile column.
    Column(modifier = modifier) {
        // The clip comes before clickable so the ripple follows the 20dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .clickable(onClick = { onClick(post) }),
        ) {
            // Both branches use aspectRatio 0.85, so image and placeholder tiles are equally tall,
            // e.g. 170dp wide gives 200dp high.
            if (img != null) {
                // The card color shows behind the cropped image until it loads, or stays if
                // loading fails.
                AsyncImage(
                    model = img,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.85f).background(colors.card),
                )
            } else {
                // The gradient runs between two oklch colours that differ in the first argument
                // (0.48 to 0.68) and in hue. The second colour is shifted by 45, so hue 200 ends
                // at 245.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.85f)
                        .background(
                            Brush.linearGradient(listOf(oklch(0.48f, 0.14f, hue), oklch(0.68f, 0.14f, hue + 45))),
                        )
                        .padding(14.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The body is cut to 28 characters before the four-line limit applies; the
                    // full body still shows below the block.
                    Text(
                        post.body.take(28),
                        fontSize = 14.sp,
                        color = oklch(0.98f, 0.01f, hue),
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // When the body is blank, the two 6dp spacers sit together, leaving a 12dp gap.
        if (post.body.isNotBlank()) {
            // The full body appears here, up to two lines. It is clickable too, so tapping the
            // text also opens the post.
            Text(
                post.body,
                fontSize = 13.5.sp,
                color = colors.onS,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.clickable(onClick = { onClick(post) }),
            )
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            BeiAvatar(post.authorName, post.authorAvatar, 20.dp)
            Spacer(Modifier.width(6.dp))
            // weight(1f) pushes the like control to the end and makes a long name ellipsize
            // instead of squeezing it.
            Text(
                post.authorName,
                fontSize = 11.5.sp,
                color = colors.onSv,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The clip comes before clickable so the ripple is round, and padding after clickable
            // widens the touch area by 4dp on each side.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clip(CircleShape).clickable(onClick = { onLike(post) }).padding(4.dp),
            ) {
                Icon(
                    if (post.likedByMe) Sym.favoriteFill else Sym.favorite,
                    null,
                    tint = if (post.likedByMe) colors.err else colors.onSv,
                    modifier = Modifier.size(14.dp),
                )
                Spacer(Modifier.width(3.dp))
                // Unlike FeedPostCard, the count always shows as a number, so zero likes shows 0
                // rather than a label.
                Text("${post.likeCount}", fontSize = 11.5.sp, color = colors.onSv)
            }
        }
    }
}
