package com.fenvezo.beichat.ui.contact.requests

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.friend.FriendRequest
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiTopBar

/**
 * The top bar is the first lazy item, so it scrolls away with the list. Rows are keyed by request
 * id, so each row's state stays with its own request when an accepted or rejected one leaves the
 * list.
 */
@Composable
private fun FriendRequestsContent(colors: BeiColors, list: List<FriendRequest>, onBack: () -> Unit, onOpenProfile: (Long) -> Unit, onRespond: (Long, Boolean) -> Unit) = LazyColumn(Modifier.fillMaxSize().navigationBarsPadding()) {
    item { BeiTopBar("新的朋友", onBack) }
    // An empty list shows only the top bar and this placeholder.
    if (list.isEmpty()) item { Text("暂无好友申请", modifier = Modifier.padding(16.dp)) }
    else items(list, key = { it.id }) { RequestCard(colors, it, { onOpenProfile(it.sender.id) }, { onRespond(it.id, false) }, { onRespond(it.id, true) }) }
}
/**
 * The outer 16dp padding sits outside the card background, and the inner 14dp inside the clickable
 * area.
 */
@Composable
private fun RequestCard(colors: BeiColors, request: FriendRequest, onClick: () -> Unit, onReject: () -> Unit, onAccept: () -> Unit) = Box(Modifier.fillMaxWidth().padding(16.dp).background(colors.card, RoundedCornerShape(22.dp)).clickable(onClick = onClick).padding(14.dp)) {
    // Weight 1f on the name column pushes both buttons to the end of the row.
    Row(verticalAlignment = Alignment.CenterVertically) { BeiAvatar(request.sender.nickname, request.sender.avatarUrl, 48.dp); Spacer(Modifier.width(12.dp)); Column(Modifier.weight(1f)) { Text(request.sender.nickname, color = colors.onS, fontWeight = FontWeight.SemiBold); Text("北辽号 ${request.sender.beichatId}", color = colors.onSv) }; BeiButton("拒绝", onReject, primary = false); Spacer(Modifier.width(8.dp)); BeiButton("同意", onAccept) }
}
