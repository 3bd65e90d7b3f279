/*
 * Builds the chat conversation screen as one composable whose data comes from its parameters and
 * whose actions go out through its callbacks. Locally it keeps only UI state: the action-sheet
 * target, the preview URL, the two panel toggles, the quoted message, pin expansion and the list
 * scroll position. Messages fill a LazyColumn through piece objects. MessageItemContent is handed
 * actionTarget and previewUrl, and whatever those states hold decides whether the action sheet or
 * the image dialog is drawn over the page. Sending runs the text through replyBody so a quoted
 * message goes in front, then drops the quote and calls onClearReply. previewText supplies the
 * one-line labels used by pins and the quote bar.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.AddCircleOutline
import androidx.compose.material.icons.rounded.Keyboard
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.ui.design.BeiTextField
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym
import com.fenvezo.beichat.ui.design.glass
import com.fenvezo.beichat.ui.design.resolveUrl

/** The reactions the message sheet offers. */
internal val QUICK_REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢")

/** The body a send carries: the text itself, or, when a message is quoted, the text with the quote in front. */
internal fun replyBody(quote: UiChatMsg?, text: String): String =
    if (quote == null) text else ExtraRepository.encodeReply(quote.senderName, ExtraRepository.decodeReply(quote.body).third, text)

/**
 * The conversation screen shared by the one-to-one chat (ChatDetailActivity) and the group chat
 * (GroupChatActivity): top bar, pinned messages, the message list with paging, the composer with its
 * sticker and tool panels, the per-message action sheet and the image preview. The quoted message lives
 * here; onReply and onClearReply tell the caller when it is set and cleared. Group-only callbacks are
 * optional and default to null.
 */
@Composable
fun GlassChatConversationScreen(
    title: String,
    statusText: String,
    conversationId: String,
    isGroup: Boolean,
    chatId: Long,
    messages: List<UiChatMsg>,
    playingVoiceUrl: String?,
    voiceProgress: Float,
    stickers: List<LocalEmoji>,
    input: String,
    isRecording: Boolean,
    onBack: () -> Unit,
    onOpenMembers: () -> Unit,
    onLoadOlder: () -> Unit,
    onInputChange: (String) -> Unit,
    onSendText: (String) -> Unit,
    onPickImage: () -> Unit,
    onTakePhoto: () -> Unit,
    onPickSticker: () -> Unit,
    onStickerSelected: (LocalEmoji) -> Unit,
    onToggleMic: () -> Unit,
    onTogglePlayVoice: (String) -> Unit,
    onReact: (UiChatMsg, String) -> Unit,
    onCopy: (String) -> Unit,
    onFavorite: (UiChatMsg) -> Unit,
    onMessageLongPress: (UiChatMsg) -> Unit,
    onRecall: (UiChatMsg) -> Unit,
    onSaveEmoji: (String) -> Unit,
    onClearReply: () -> Unit,
    groupMemberCount: Int = 0,
    onNoticeClick: (() -> Unit)? = null,
    onOpenProfile: ((Long) -> Unit)? = null,
    onReply: (UiChatMsg) -> Unit,
    onForward: ((UiChatMsg) -> Unit)? = null,
    selfId: Long,
    pinnedMessages: List<PinnedMessage>,
    onUnpinMessage: (PinnedMessage) -> Unit,
    onPinMessage: (UiChatMsg) -> Unit,
    onResend: (UiChatMsg) -> Unit,
    isHistoryLoading: Boolean,
) {
    val colors = BeiTheme.colors
    // Sentinel meaning "no sheet open". The sheet is compared with it by identity (!==), so a real
    // message whose fields match it still opens the sheet.
    val noTarget = remember { UiChatMsg(0, 0, 0, "", null, "", "", "") }
    val actionTarget = remember { mutableStateOf(noTarget) }
    // An empty string means no preview, and any non-empty URL opens the dialog further down.
    val previewUrl = remember { mutableStateOf("") }
    // The sticker panel and the tool panel are kept exclusive: each toggle button closes the other
    // panel before flipping its own.
    val stickerPanelVisible = remember { mutableStateOf(false) }
    val toolPanelExpanded = remember { mutableStateOf(false) }
    // The reply action in the sheet sets this, and the ✕ or a send clears it. It is held with
    // plain remember, so it is lost when this composable leaves composition.
    var quote by remember { mutableStateOf<UiChatMsg?>(null) }
    // Decides whether every pin is listed or only the first, and tapping the pin card flips it.
    var pinsExpanded by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Follow the newest message when the last one changes; paging older ones in leaves the end as it is.
    val lastId = messages.lastOrNull()?.id
    // Paging older messages in keeps the same lastId, so the effect does not re-run then, while a
    // new last message or another chatId does re-run it. The index messages.size is the last
    // message because the load_older row sits at index 0: with 3 messages the list has 4 rows and
    // index 3 is the newest.
    LaunchedEffect(chatId, lastId) {
        // Skipped when the list is empty, where there is also no load_older row shifting the
        // indices.
        if (messages.isNotEmpty()) listState.scrollToItem(messages.size)
    }
    // Reaching the very top asks for older messages.
    LaunchedEffect(listState, messages) {
        // Emits the index and offset pair on every scroll change. Because messages is an effect
        // key, the collector is rebuilt with the current list whenever that list changes.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect(GlassLoadOlderCollector(messages, onLoadOlder))
    }

    // The page background is the cached ambientPage of ChatBackgroundLambdas (AmbientPage
    // with the haze source modifier), called with this composition's composer.
    GlassBox(
        modifier = Modifier.fillMaxSize(),
        sourceContent = { hazeMod -> ChatBackgroundLambdas.ambientPage.invoke(this, hazeMod, currentComposer, 0) },
    ) {
        // imePadding lifts the whole column, composer and panels included, above the soft
        // keyboard.
        Column(Modifier.fillMaxSize().imePadding()) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                GlassCircleBtn(icon = Sym.arrowBack, onClick = onBack)
                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(title, color = colors.onS, fontSize = 17.sp, maxLines = 1)
                    // With groupMemberCount 8 the line reads statusText · 8人, and at the default
                    // of 0 the count is left out.
                    val sub = if (isGroup && groupMemberCount > 0) "$statusText · ${groupMemberCount}人" else statusText
                    // A blank conversationId is left out, and otherwise it follows another ·
                    // separator.
                    Text(if (conversationId.isBlank()) sub else "$sub · $conversationId", color = colors.onSv, fontSize = 12.sp, maxLines = 1)
                }
                if (isGroup) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The piece object is built and invoked in place, and onNoticeClick may be
                        // null when the caller gives no notice action.
                        GlassChatActions(onNoticeClick, onOpenMembers)()
                    }
                } else {
                    // One-to-one chats get only the more button, which also goes to onOpenMembers.
                    MoreHorizButtonContent(onOpenMembers)()
                }
            }
            // The pin card is not composed at all when there are no pins.
            if (pinnedMessages.isNotEmpty()) {
                Column(
                    Modifier.padding(horizontal = 12.dp).fillMaxWidth().glass(RoundedCornerShape(14.dp), elevation = 2.dp)
                        .clickable { pinsExpanded = !pinsExpanded }.padding(10.dp),
                ) {
                    // Collapsed, only the first pin is listed. With 3 pins that means one row plus
                    // a total line reading 3.
                    val shown = if (pinsExpanded) pinnedMessages else pinnedMessages.take(1)
                    shown.forEach { pin ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "置顶 · " + previewText(pin.messageType, pin.body),
                                color = colors.onS, fontSize = 13.sp, maxLines = 1, modifier = Modifier.weight(1f),
                            )
                            // The unpin label has its own clickable, which takes the tap, so
                            // unpinning does not also flip pinsExpanded.
                            Text("取消置顶", color = colors.p, fontSize = 12.sp, modifier = Modifier.clickable { onUnpinMessage(pin) }.padding(4.dp))
                        }
                    }
                    // The total shows only while collapsed with more than one pin, because the
                    // expanded list already shows every pin.
                    if (!pinsExpanded && pinnedMessages.size > 1) Text("共 ${pinnedMessages.size} 条置顶", color = colors.onSv, fontSize = 11.sp)
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The accent hue of each equipped bubble package shown, read from the market list once.
                val bubbleIds = messages.mapNotNullTo(HashSet()) { it.bubbleId }
                val context = LocalContext.current
                // Re-reads cachedPackages only when a different set of bubble ids appears, not on
                // every new message. Each matching package id maps to its accentHue as a Float.
                val bubbleHues = remember(bubbleIds) {
                    ExtraRepository(context).cachedPackages().filter { it.id in bubbleIds }.associate { it.id to it.accentHue.toFloat() }
                }
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize(), contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp)) {
                    // The piece classes are called from plain composable lambdas: a class implementing a
                    // composable function type is not itself lowered to one.
                    val loadOlderItem = LoadOlderItem(colors, onLoadOlder)
                    // The load-older row exists only when there are messages, and it takes index
                    // 0, shifting every message row down by one.
                    if (messages.isNotEmpty()) item(key = "load_older") { loadOlderItem(this) }
                    // Built on each recomposition of the list content with the current messages,
                    // states and callbacks, and the item lambda below captures it.
                    val messageItem = MessageItemContent(
                        messages, isGroup, selfId, playingVoiceUrl.orEmpty(), voiceProgress,
                        onOpenProfile, onOpenMembers, onTogglePlayVoice, onMessageLongPress, onResend, previewUrl, actionTarget, bubbleHues,
                    )
                    // Row keys come from message ids through MessageItemKey, so a row keeps its
                    // identity and state when older messages are prepended.
                    items(
                        count = messages.size,
                        key = MessageItemKey({ _, m -> m.id }, messages),
                        contentType = MessageItemContentType(messages),
                    ) { index -> messageItem(this, index) }
                }
                // While history loads, the spinner overlays the top of the list without shifting
                // any rows.
                if (isHistoryLoading) {
                    CircularProgressIndicator(Modifier.align(Alignment.TopCenter).padding(8.dp).size(22.dp), strokeWidth = 2.dp)
                }
            }
            // The quote bar shows the third part of decodeReply, the same part replyBody quotes,
            // so the preview matches what will be sent.
            quote?.let { q ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "回复 ${q.senderName}：${previewText(q.messageType, ExtraRepository.decodeReply(q.body).third)}",
                        color = colors.onSv, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f),
                    )
                    // Clears the local quote and tells the caller, keeping both sides in step.
                    Text("✕", color = colors.onSv, modifier = Modifier.clickable { quote = null; onClearReply() }.padding(6.dp))
                }
            }
            Row(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One button starts and stops recording, and its icon switches to a keyboard while
                // recording is on.
                GlassCircleBtn(icon = if (isRecording) Icons.Rounded.Keyboard else Icons.Rounded.Mic, onClick = onToggleMic)
                Spacer(Modifier.width(6.dp))
                // While recording, the text field is replaced by a hint, so the input cannot be
                // edited.
                if (isRecording) {
                    Text("正在录音… 再点一次发送", color = colors.err, modifier = Modifier.weight(1f).padding(12.dp))
                } else {
                    BeiTextField(value = input, onValueChange = onInputChange, placeholder = "发消息", modifier = Modifier.weight(1f))
                }
                Spacer(Modifier.width(6.dp))
                // Opening stickers first closes the tool panel, keeping at most one panel shown.
                GlassCircleBtn(icon = Sym.mood, onClick = {
                    toolPanelExpanded.value = false
                    stickerPanelVisible.value = !stickerPanelVisible.value
                })
                Spacer(Modifier.width(6.dp))
                // The right-hand button sends only when input has non-whitespace text, and
                // otherwise it toggles the tool panel.
                if (input.isNotBlank()) {
                    // The quote is read before it is cleared, so the sent body includes it. The
                    // input itself is not cleared here.
                    GlassCircleBtn(icon = Icons.AutoMirrored.Rounded.Send, onClick = {
                        onSendText(replyBody(quote, input))
                        if (quote != null) { quote = null; onClearReply() }
                    })
                } else {
                    GlassCircleBtn(icon = Icons.Rounded.AddCircleOutline, onClick = {
                        stickerPanelVisible.value = false
                        toolPanelExpanded.value = !toolPanelExpanded.value
                    })
                }
            }
            // Both panels sit below the composer and slide in and out with AnimatedVisibility,
            // driven by their own state.
            val stickerPanel = StickerPanelContent(stickers, onStickerSelected, onPickSticker, stickerPanelVisible)
            AnimatedVisibility(stickerPanelVisible.value) { stickerPanel(this) }
            val toolPanel = PlusToolPanelContent(onPickImage, onTakePhoto, onPickSticker, onToggleMic, toolPanelExpanded)
            AnimatedVisibility(toolPanelExpanded.value) { toolPanel(this) }
        }

        // Read once, so every sheet action works on the same message that opened the sheet.
        val target = actionTarget.value
        if (target !== noTarget) {
            val close = { actionTarget.value = noTarget }
            // The dimmed backdrop fills the screen and closes the sheet when tapped.
            Box(Modifier.fillMaxSize().background(colors.shadow.copy(alpha = 0.25f)).clickable(onClick = close), contentAlignment = Alignment.BottomCenter) {
                Column(Modifier.fillMaxWidth().glass(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)).navigationBarsPadding().padding(16.dp)) {
                    Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
                        QUICK_REACTIONS.forEach { r ->
                            Text(r, fontSize = 24.sp, modifier = Modifier.clickable { onReact(target, r); close() }.padding(6.dp))
                        }
                    }
                    // Copy uses the third part of decodeReply, the same part used when quoting,
                    // instead of the raw body.
                    val body = ExtraRepository.decodeReply(target.body).third
                    SheetAction("复制") { onCopy(body); close() }
                    // Sets the local quote, tells the caller, then closes the sheet.
                    SheetAction("回复") { quote = target; onReply(target); close() }
                    // Forward is listed only when the caller supplies onForward.
                    onForward?.let { fwd -> SheetAction("转发") { fwd(target); close() } }
                    SheetAction("收藏") { onFavorite(target); close() }
                    SheetAction("置顶") { onPinMessage(target); close() }
                    // Saving hands over the raw body, not the decoded text, and only for emoji or
                    // image messages.
                    if (target.isEmoji || target.isImage) SheetAction("添加到表情") { onSaveEmoji(target.body); close() }
                    // Recall is offered only for the user's own messages whose sendState is 0.
                    if (target.senderId == selfId && target.sendState == 0) SheetAction("撤回") { onRecall(target); close() }
                }
            }
        }
        // Both ways out of the dialog, dismissing it or tapping the image, set previewUrl back to
        // empty, which removes it.
        if (previewUrl.value.isNotEmpty()) {
            Dialog(onDismissRequest = { previewUrl.value = "" }) {
                val url = previewUrl.value
                // produceState starts again when url changes. The bitmap stays null, with the
                // spinner showing, until loadImagePreviewBitmap supplies a value.
                val bitmap by produceState<android.graphics.Bitmap?>(null, url) { loadImagePreviewBitmap(resolveUrl(url)) }
                Box(Modifier.fillMaxWidth().clickable { previewUrl.value = "" }, contentAlignment = Alignment.Center) {
                    bitmap?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Fit) }
                        ?: CircularProgressIndicator()
                }
            }
        }
    }
}

@Composable
private fun SheetAction(label: String, onClick: () -> Unit) {
    // The row fills the sheet's width, so the whole width is the tap target.
    Text(
        label, color = BeiTheme.colors.onS, fontSize = 15.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp, horizontal = 4.dp),
    )
}

/** One line standing for a message: its text, or a label for media. */
internal fun previewText(messageType: String, body: String): String = when (messageType) {
    "image" -> "[图片]"
    "emoji" -> "[表情]"
    "voice" -> "[语音]"
    else -> body.replace('\n', ' ')
}
