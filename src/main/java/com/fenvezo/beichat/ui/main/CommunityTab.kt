/*
 * Draws the community feed tab and its banner. The tab keeps one piece of local state, the 公开 / 好友
 * index, and filters the incoming posts by it. It hands the filtered list to the feed item
 * builder, so item positions and the list share one source. Every action goes out through the
 * callbacks, so the tab never changes a post itself.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiSegTabs
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.Sym

/**
 * The community tab: 发动态 and 我的社区, my banner, the 公开 / 好友 switch (public posts, or the posts
 * shown to friends only), then the feed cards or the empty block.
 */
@Composable
internal fun CommunityTab(
    posts: List<SpacePost>,
    selfUserId: Long,
    selfNickname: String,
    selfAvatar: String,
    onOpenComposePost: () -> Unit,
    onOpenMySpace: () -> Unit,
    onOpenQr: () -> Unit,
    onOpenProfile: (Long) -> Unit,
    onToggleLike: (SpacePost) -> Unit,
    onOpenComments: (SpacePost) -> Unit,
    onOpenRepost: (SpacePost) -> Unit,
    onOpenPostManage: (SpacePost) -> Unit,
) {
    val colors = BeiTheme.colors
    // 0 selects 公开 and 1 selects 好友, matching the order of the BeiSegTabs labels. remember keeps
    // the value across recompositions, but it starts at 0 again whenever the tab leaves the
    // composition.
    val modeState = remember { mutableIntStateOf(0) }
    // Mode 0 keeps posts whose isPublic is true and mode 1 keeps those whose isPublic is false, so
    // each post lands in exactly one view. With one public post A and one friends post B, 公开 shows
    // A and 好友 shows B.
    val shown = posts.filter { it.isPublic == (modeState.intValue == 0) }
    // feedItem is rebuilt from the same shown list that sizes and keys the items below, so any
    // index it receives refers to a post in that list.
    val feedItem = CommunityFeedItemContent(shown, selfUserId, onOpenProfile, onToggleLike, onOpenComments, onOpenRepost, onOpenPostManage)
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("社区", Modifier.weight(1f), color = colors.onS, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                BeiButton("我的社区", onOpenMySpace, primary = false, icon = Sym.person, height = 36.dp)
                Spacer(Modifier.width(8.dp))
                BeiButton("发动态", onOpenComposePost, icon = Sym.edit, height = 36.dp)
            }
        }
        item { CommunityTabBannerItem(selfNickname, selfAvatar, onOpenQr)(this) }
        item { BeiSegTabs(listOf("公开", "好友"), modeState.intValue, { modeState.intValue = it }) }
        if (shown.isEmpty()) {
            item { CommunityTabEmptyItem(modeState)(this) }
        } else {
            // Rows are keyed by post id, so ids must be unique within shown. Every row gets the
            // same null content type from CommunityTabDefaultContentType.
            items(shown.size, CommunityTabItemsKey({ it.id }, shown), CommunityTabItemsContentType(CommunityTabDefaultContentType, shown)) {
                feedItem(this, it)
            }
        }
    }
}

/** My banner: avatar, nickname, and my QR card. */
@Composable
internal fun SpaceBanner(selfNickname: String, selfAvatar: String, onOpenQr: () -> Unit) {
    val colors = BeiTheme.colors
    // clip comes before background and clickable so the fill and the press ripple both follow the
    // rounded corners. Padding comes last, so the whole card, padding included, reacts to taps.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(colors.pc).clickable(onClick = onOpenQr).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank avatar string becomes null before it reaches BeiAvatar, so whitespace is never
        // passed on as an address.
        BeiAvatar(selfNickname, selfAvatar.ifBlank { null }, 52.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(selfNickname, color = colors.onPc, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text("分享我的二维码，认识更多朋友", color = colors.onPc.copy(alpha = 0.8f), fontSize = 12.5.sp)
        }
        Icon(Sym.qrCodeScanner, null, Modifier.size(24.dp), tint = colors.onPc)
    }
}
