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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.hueOf
import com.fenvezo.beichat.ui.design.oklch
import com.fenvezo.beichat.ui.design.resolveUrl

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
    val img = resolveUrl(post.imageUrl)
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
                AsyncImage(
                    model = img,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.85f).background(colors.card),
                )
            } else {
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
                Text("${post.likeCount}", fontSize = 11.5.sp, color = colors.onSv)
            }
        }
    }
}
