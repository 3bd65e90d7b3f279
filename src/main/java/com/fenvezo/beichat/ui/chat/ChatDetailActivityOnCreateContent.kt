package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity

/**
 * Content for the one-to-one chat screen: reads the activity's current values and passes them,
 * with one stable callback per user action, to GlassChatConversationScreen.
 */
class ChatDetailActivityOnCreateContent(
    private val activity: ChatDetailActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        run {
            // Values for this pass only; each later pass reads them from the activity again.
            val peerName = activity.peerName
            val peerUserId = activity.peerUserId
            val messages = activity.uiMessages
            val playingVoiceUrl = activity.playingVoiceUrl
            val voiceProgress = activity.voiceProgress
            val localEmojis = activity.localEmojis
            val input = activity.inputText
            val isRecording = activity.isRecording
            // Each callback is remembered per activity, so the screen sees unchanged callbacks
            // from pass to pass.
            val backValue = remember(activity) { { activity.finish() } }
            val onBack = backValue
            val profileValue = remember(activity) { { activity.openPeerProfile() } }
            val onOpenPeerProfile = profileValue
            val loadMoreValue = remember(activity) { { activity.loadOlderMessages() } }
            val onLoadMore = loadMoreValue
            // Writes straight back to inputText, which is read above as input, so each edit
            // reaches the screen on the next pass.
            val changeInputValue = remember(activity) { { text: String ->
                activity.inputText = text
            } }
            val onChangeInput = changeInputValue
            val sendValue = remember(activity) { { text: String ->
                activity.sendText(text)
            } }
            val onSend = sendValue
            val pickImageValue = remember(activity) {
                {
                    activity.pickImageLauncher.launch("image/*")
                } }
            val onPickImage = pickImageValue
            val takePhotoValue = remember(activity) {
                {
                    // Fall back to the gallery picker when the camera can't be launched.
                    val result = runCatching { activity.takePhotoLauncher.launch(null) }
                    if (result.isFailure) {
                        activity.pickImageLauncher.launch("image/*")
                    }
                } }
            val onTakePhoto = takePhotoValue
            val pickStickerValue = remember(activity) {
                {
                    activity.pickStickerLauncher.launch(EmojiFavoritesActivity.pickerIntent(activity))
                } }
            val onPickSticker = pickStickerValue
            val sendEmojiValue = remember(activity) { { emoji: LocalEmoji ->
                activity.uploadAndSendEmoji(emoji.uri)
            } }
            val onSendLocalEmoji = sendEmojiValue
            val toggleVoiceValue = remember(activity) {
                {
                    activity.ensureMicAndToggle()
                } }
            val onToggleVoice = toggleVoiceValue
            val playVoiceValue = remember(activity) { { url: String ->
                activity.togglePlayVoice(url)
            } }
            val onTogglePlayVoice = playVoiceValue
            val reactValue = remember(activity) { { msg: UiChatMsg, reaction: String ->
                activity.reactTo(msg, reaction)
            } }
            val onReactMessage = reactValue
            val copyValue = remember(activity) { { text: String ->
                activity.copyText(text)
            } }
            val onCopyMessage = copyValue
            val favoriteValue = remember(activity) { { msg: UiChatMsg ->
                activity.addFavorite(msg)
            } }
            val onFavoriteMessage = favoriteValue
            val selectValue = remember(activity) { { msg: UiChatMsg ->
                activity.selectedMessage = msg
            } }
            val onSelectMessage = selectValue
            val recallValue = remember(activity) { { msg: UiChatMsg ->
                activity.recallMessage(msg)
            } }
            val onRecallMessage = recallValue
            val saveEmojiValue = remember(activity) { { url: String ->
                activity.saveEmoji(url)
            } }
            val onSaveEmoji = saveEmojiValue
            val dismissValue = remember(activity) {
                {
                    activity.selectedMessage = null
                } }
            val onDismissMessageSheet = dismissValue
            // The lambda captures nothing, so it is built once and kept for the life of the
            // composition. Read notifications are accepted and ignored.
            val readValue = remember { { _: UiChatMsg ->
            } }
            val onReadMessage = readValue
            // Read on every pass, not remembered, so a change of session user shows up on the next
            // pass.
            val currentUserId = activity.sessionStore.getUserId()
            val pinnedMessages = activity.pinnedMessages
            val unpinValue = remember(activity) { { pinned: PinnedMessage ->
                activity.unpinMessage(pinned)
            } }
            val onUnpin = unpinValue
            val pinValue = remember(activity) { { msg: UiChatMsg ->
                activity.pinMessage(msg)
            } }
            val onPinMessage = pinValue
            val resendValue = remember(activity) { { msg: UiChatMsg ->
                activity.resendMessage(msg)
            } }
            // Fixed title, empty subtitle and isGroup = false make this a one-to-one conversation
            // keyed by peerUserId; the loading flag is read straight from the activity.
            GlassChatConversationScreen(
            title = peerName,
            statusText = "私聊",
            conversationId = "",
            isGroup = false,
            chatId = peerUserId,
            messages = messages,
            playingVoiceUrl = playingVoiceUrl,
            voiceProgress = voiceProgress,
            stickerRecent = localEmojis,
            input = input,
            isRecording = isRecording,
            onBack = onBack,
            onOpenMembers = onOpenPeerProfile,
            onLoadOlder = onLoadMore,
            onInputChange = onChangeInput,
            onSendText = onSend,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickSticker = onPickSticker,
            onStickerSelected = onSendLocalEmoji,
            onToggleMic = onToggleVoice,
            onTogglePlayVoice = onTogglePlayVoice,
            onReact = onReactMessage,
            onCopy = onCopyMessage,
            onFavorite = onFavoriteMessage,
            onReply = onSelectMessage,
            onRecall = onRecallMessage,
            onSaveEmoji = onSaveEmoji,
            onClearReply = onDismissMessageSheet,
            onMessageLongPress = onReadMessage,
            selfId = currentUserId,
            pinnedMessages = pinnedMessages,
            onUnpinMessage = onUnpin,
            onPinMessage = onPinMessage,
            onResend = resendValue,
            isHistoryLoading = activity.bootLoading,
            )
        }
    }
}
