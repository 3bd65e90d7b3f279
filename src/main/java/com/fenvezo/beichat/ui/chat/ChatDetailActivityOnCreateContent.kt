/*
 * Builds the Compose content for a one-to-one chat screen from the state held by
 * ChatDetailActivity. Each pass reads the activity's current peer, messages, voice playback,
 * emoji, input and recording values, then hands them to GlassChatConversationScreen. Every user
 * action goes back through a callback that calls an activity method or sets an activity field such
 * as inputText or replyTo. Those changes are then read on a later pass. Because the class
 * implements a composable function type, invoke must run inside a composition.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity

/**
 * Holds the activity so each callback can reach it. An instance can be used wherever a composable
 * lambda with no arguments is expected.
 */
class ChatDetailActivityOnCreateContent(
    private val activity: ChatDetailActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // run only groups the locals into one block, and its result is discarded.
        run {
            // These reads happen during composition, so the screen gets whatever the activity
            // holds at that pass.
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
            val onBack = remember(activity) { { activity.finish() } }
            val onOpenPeerProfile = remember(activity) { { activity.openPeerProfile() } }
            val onLoadMore = remember(activity) { { activity.loadOlderMessages() } }
            // Typing writes straight into activity.inputText, which is read back as input above on
            // a later pass.
            val onChangeInput = remember(activity) { { text: String ->
                activity.inputText = text
            } }
            val onSend = remember(activity) { { text: String ->
                activity.sendText(text)
            } }
            val onPickImage = remember(activity) {
                {
                    activity.pickImageLauncher.launch("image/*")
                } }
            val onTakePhoto = remember(activity) {
                {
                    // Fall back to the gallery picker when the camera can't be launched.
                    val result = runCatching { activity.takePhotoLauncher.launch(null) }
                    // A failure means launch threw. The gallery picker is opened in its place, so
                    // the user still gets a way to attach a photo.
                    if (result.isFailure) {
                        activity.pickImageLauncher.launch("image/*")
                    }
                } }
            val onPickSticker = remember(activity) {
                {
                    // The picker intent comes from EmojiFavoritesActivity, and the chosen sticker
                    // is delivered to pickStickerLauncher's result callback.
                    activity.pickStickerLauncher.launch(EmojiFavoritesActivity.pickerIntent(activity))
                } }
            val onSendLocalEmoji = remember(activity) { { emoji: LocalEmoji ->
                activity.uploadAndSendEmoji(emoji.uri)
            } }
            val onToggleVoice = remember(activity) {
                {
                    // Recording is switched through the activity, which also owns the isRecording
                    // value read above.
                    activity.ensureMicAndToggle()
                } }
            val onTogglePlayVoice = remember(activity) { { url: String ->
                activity.togglePlayVoice(url)
            } }
            val onReactMessage = remember(activity) { { msg: UiChatMsg, reaction: String ->
                activity.reactTo(msg, reaction)
            } }
            val onCopyMessage = remember(activity) { { text: String ->
                activity.copyText(text)
            } }
            val onFavoriteMessage = remember(activity) { { msg: UiChatMsg ->
                activity.addFavorite(msg)
            } }
            val onReplyMessage = remember(activity) { { msg: UiChatMsg ->
                activity.replyTo = msg
            } }
            val onRecallMessage = remember(activity) { { msg: UiChatMsg ->
                activity.recallMessage(msg)
            } }
            val onSaveEmoji = remember(activity) { { url: String ->
                activity.saveEmoji(url)
            } }
            val onClearReply = remember(activity) {
                {
                    activity.replyTo = null
                } }
            // The lambda captures nothing, so it is built once and kept for the life of the
            // composition. Long presses are accepted and ignored.
            val onMessageLongPress = remember { { _: UiChatMsg ->
            } }
            // The user id is fetched from the session store on every pass and passed to the screen
            // as selfId.
            val currentUserId = activity.sessionStore.getUserId()
            val pinnedMessages = activity.pinnedMessages
            // Unpinning takes a PinnedMessage from the pinned list, while pinning below takes a
            // UiChatMsg from the message list.
            val onUnpin = remember(activity) { { pinned: PinnedMessage ->
                activity.unpinMessage(pinned)
            } }
            val onPinMessage = remember(activity) { { msg: UiChatMsg ->
                activity.pinMessage(msg)
            } }
            // Resending hands the whole message back to the activity, which decides how to send it
            // again.
            val onResend = remember(activity) { { msg: UiChatMsg ->
                activity.resendMessage(msg)
            } }
            // A fixed statusText, an empty conversationId and isGroup = false make this a one-to-one
            // conversation keyed by peerUserId; the loading flag is read straight from the activity.
            GlassChatConversationScreen(
            title = peerName,
            statusText = "私聊",
            conversationId = "",
            isGroup = false,
            chatId = peerUserId,
            messages = messages,
            playingVoiceUrl = playingVoiceUrl,
            voiceProgress = voiceProgress,
            stickers = localEmojis,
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
            onReply = onReplyMessage,
            onRecall = onRecallMessage,
            onSaveEmoji = onSaveEmoji,
            onClearReply = onClearReply,
            onMessageLongPress = onMessageLongPress,
            selfId = currentUserId,
            pinnedMessages = pinnedMessages,
            onUnpinMessage = onUnpin,
            onPinMessage = onPinMessage,
            onResend = onResend,
            isHistoryLoading = activity.bootLoading,
            )
        }
    }
}
