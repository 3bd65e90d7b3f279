package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.resolveUrl
import com.fenvezo.beichat.util.TimeFormatter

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
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = post.authorName,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colors.onS
                        )
                        Spacer(Modifier.width(8.dp))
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
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.s2)
                    .padding(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Sym.forward,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colors.p
                )
                Spacer(Modifier.width(6.dp))
                Column {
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
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.s2)
                    .clickable(onClick = onComment)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Sym.ModeComment,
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
                Icon(
                    imageVector = if (post.isPublic) Sym.public else Sym.Lock,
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
