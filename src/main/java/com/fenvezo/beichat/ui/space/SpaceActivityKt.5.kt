package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiTheme

// One forwarding target: avatar, name and a "send" label; groups get a group avatar without an image.
@Composable
private fun ForwardRow(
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
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp)
    ) {
        // With 5 posts, chunked(2) gives rows of 2, 2 and 1. An empty list draws no rows at all.
        posts.chunked(2).forEach { rowItems ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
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
