package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity

/**
 * Content for the one-to-one chat screen: reads the activity's current values and passes them,
 * with one stable callback per user action, to GlassChatConversationScreen.
 */
class ChatDetailActivityOnCreateContent(
    private val activity: ChatDetailActivity,
) : (Composer, Int) -> Unit {
    /**
     * Only the low two bits of changed are inspected here.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Low bits equal to 2 mean the caller reports no changed input; with a skipping composer
        // the previous output is kept and none of the body runs.
        if (changed and 0x3 == 0x2 &&
            composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is optional; this start must be paired with the end at the bottom of the
            // else branch.
            if (isTraceInProgress()) {
                traceEventStart(
                    582432983,
                    changed,
                    -1,
                    "com.fenvezo.beichat.ui.chat.ChatDetailActivity.onCreate.<anonymous>.<anonymous> (ChatDetailActivity.kt:150)",
                )
            }
            // Values for this pass only; each later pass reads them from the activity again.
            val peerName = activity.peerName
            val peerUserId = activity.peerUserId
            val messages = activity.uiMessages
            val playingVoiceUrl = activity.playingVoiceUrl
            val voiceProgress = activity.voiceProgress
            val localEmojis = activity.localEmojis
            val input = activity.inputText
            val isRecording = activity.isRecording
            // Each callback lives in its own replace group with a fixed key. Inside a group,
            // rememberedValue returns the slot written on an earlier pass, so keys and group order
            // must stay the same between passes or a slot would be read as the wrong lambda type.
            composer.startReplaceGroup(1485612921)
            val backChanged = composer.changedInstance(activity)
            var backValue = composer.rememberedValue()
            // A new lambda is built only on the first pass or when a different activity instance
            // is passed; otherwise the same instance is reused, so the screen sees unchanged
            // callbacks.
            if (backChanged || backValue === Composer.Empty) {
                backValue = { activity.finish() }
                composer.updateRememberedValue(backValue)
            }
            composer.endReplaceGroup()
            // The cast holds because this group's slot is only ever written with the lambda above.
            val onBack = backValue as () -> Unit
            composer.startReplaceGroup(1485614786)
            val profileChanged = composer.changedInstance(activity)
            var profileValue = composer.rememberedValue()
            if (profileChanged || profileValue === Composer.Empty) {
                profileValue = { activity.openPeerProfile() }
                composer.updateRememberedValue(profileValue)
            }
            composer.endReplaceGroup()
            val onOpenPeerProfile = profileValue as () -> Unit
            composer.startReplaceGroup(1485616740)
            val loadMoreChanged = composer.changedInstance(activity)
            var loadMoreValue = composer.rememberedValue()
            if (loadMoreChanged || loadMoreValue === Composer.Empty) {
                loadMoreValue = { activity.loadOlderMessages() }
                composer.updateRememberedValue(loadMoreValue)
            }
            composer.endReplaceGroup()
            val onLoadMore = loadMoreValue as () -> Unit
            composer.startReplaceGroup(1485618815)
            val changeInputChanged = composer.changedInstance(activity)
            var changeInputValue = composer.rememberedValue()
            if (changeInputChanged || changeInputValue === Composer.Empty) {
                // Writes straight back to inputText, which is read above as input, so each edit
                // reaches the screen on the next pass.
                changeInputValue = { text: String ->
                    activity.inputText = text
                }
                composer.updateRememberedValue(changeInputValue)
            }
            composer.endReplaceGroup()
            val onChangeInput = changeInputValue as (String) -> Unit
            composer.startReplaceGroup(1485620637)
            val sendChanged = composer.changedInstance(activity)
            var sendValue = composer.rememberedValue()
            if (sendChanged || sendValue === Composer.Empty) {
                sendValue = { text: String ->
                    activity.sendText(text)
                }
                composer.updateRememberedValue(sendValue)
            }
            composer.endReplaceGroup()
            val onSend = sendValue as (String) -> Unit
            composer.startReplaceGroup(1485622452)
            val pickImageChanged = composer.changedInstance(activity)
            var pickImageValue = composer.rememberedValue()
            if (pickImageChanged || pickImageValue === Composer.Empty) {
                pickImageValue =
                    {
                        activity.pickImageLauncher.launch("image/*")
                    }
                composer.updateRememberedValue(pickImageValue)
            }
            composer.endReplaceGroup()
            val onPickImage = pickImageValue as () -> Unit
            composer.startReplaceGroup(1485625176)
            val takePhotoChanged = composer.changedInstance(activity)
            var takePhotoValue = composer.rememberedValue()
            if (takePhotoChanged || takePhotoValue === Composer.Empty) {
                takePhotoValue =
                    {
                        // Fall back to the gallery picker when the camera can't be launched.
                        val result = runCatching { activity.takePhotoLauncher.launch(null) }
                        if (result.isFailure) {
                            activity.pickImageLauncher.launch("image/*")
                        }
                    }
                composer.updateRememberedValue(takePhotoValue)
            }
            composer.endReplaceGroup()
            val onTakePhoto = takePhotoValue as () -> Unit
            composer.startReplaceGroup(1485634122)
            val pickStickerChanged = composer.changedInstance(activity)
            var pickStickerValue = composer.rememberedValue()
            if (pickStickerChanged || pickStickerValue === Composer.Empty) {
                pickStickerValue =
                    {
                        activity.pickStickerLauncher.launch(EmojiFavoritesActivity.pickerIntent(activity))
                    }
                composer.updateRememberedValue(pickStickerValue)
            }
            composer.endReplaceGroup()
            val onPickSticker = pickStickerValue as () -> Unit
            composer.startReplaceGroup(1485639371)
            val sendEmojiChanged = composer.changedInstance(activity)
            var sendEmojiValue = composer.rememberedValue()
            if (sendEmojiChanged || sendEmojiValue === Composer.Empty) {
                sendEmojiValue = { emoji: LocalEmoji ->
                    activity.uploadAndSendEmoji(emoji.uri)
                }
                composer.updateRememberedValue(sendEmojiValue)
            }
            composer.endReplaceGroup()
            val onSendLocalEmoji = sendEmojiValue as (LocalEmoji) -> Unit
            composer.startReplaceGroup(1485641669)
            val toggleVoiceChanged = composer.changedInstance(activity)
            var toggleVoiceValue = composer.rememberedValue()
            if (toggleVoiceChanged || toggleVoiceValue === Composer.Empty) {
                toggleVoiceValue =
                    {
                        activity.ensureMicAndToggle()
                    }
                composer.updateRememberedValue(toggleVoiceValue)
            }
            composer.endReplaceGroup()
            val onToggleVoice = toggleVoiceValue as () -> Unit
            composer.startReplaceGroup(1485643716)
            val playVoiceChanged = composer.changedInstance(activity)
            var playVoiceValue = composer.rememberedValue()
            if (playVoiceChanged || playVoiceValue === Composer.Empty) {
                playVoiceValue = { url: String ->
                    activity.togglePlayVoice(url)
                }
                composer.updateRememberedValue(playVoiceValue)
            }
            composer.endReplaceGroup()
            val onTogglePlayVoice = playVoiceValue as (String) -> Unit
            composer.startReplaceGroup(1485645624)
            val reactChanged = composer.changedInstance(activity)
            var reactValue = composer.rememberedValue()
            if (reactChanged || reactValue === Composer.Empty) {
                reactValue = { msg: UiChatMsg, reaction: String ->
                    activity.reactTo(msg, reaction)
                }
                composer.updateRememberedValue(reactValue)
            }
            composer.endReplaceGroup()
            val onReactMessage = reactValue as (UiChatMsg, String) -> Unit
            composer.startReplaceGroup(1485648093)
            val copyChanged = composer.changedInstance(activity)
            var copyValue = composer.rememberedValue()
            if (copyChanged || copyValue === Composer.Empty) {
                copyValue = { text: String ->
                    activity.copyText(text)
                }
                composer.updateRememberedValue(copyValue)
            }
            composer.endReplaceGroup()
            val onCopyMessage = copyValue as (String) -> Unit
            composer.startReplaceGroup(1485649856)
            val favoriteChanged = composer.changedInstance(activity)
            var favoriteValue = composer.rememberedValue()
            if (favoriteChanged || favoriteValue === Composer.Empty) {
                favoriteValue = { msg: UiChatMsg ->
                    activity.addFavorite(msg)
                }
                composer.updateRememberedValue(favoriteValue)
            }
            composer.endReplaceGroup()
            val onFavoriteMessage = favoriteValue as (UiChatMsg) -> Unit
            composer.startReplaceGroup(1485651877)
            val selectChanged = composer.changedInstance(activity)
            var selectValue = composer.rememberedValue()
            if (selectChanged || selectValue === Composer.Empty) {
                selectValue = { msg: UiChatMsg ->
                    activity.selectedMessage = msg
                }
                composer.updateRememberedValue(selectValue)
            }
            composer.endReplaceGroup()
            val onSelectMessage = selectValue as (UiChatMsg) -> Unit
            composer.startReplaceGroup(1485653826)
            val recallChanged = composer.changedInstance(activity)
            var recallValue = composer.rememberedValue()
            if (recallChanged || recallValue === Composer.Empty) {
                recallValue = { msg: UiChatMsg ->
                    activity.recallMessage(msg)
                }
                composer.updateRememberedValue(recallValue)
            }
            composer.endReplaceGroup()
            val onRecallMessage = recallValue as (UiChatMsg) -> Unit
            composer.startReplaceGroup(1485655774)
            val saveEmojiChanged = composer.changedInstance(activity)
            var saveEmojiValue = composer.rememberedValue()
            if (saveEmojiChanged || saveEmojiValue === Composer.Empty) {
                saveEmojiValue = { url: String ->
                    activity.saveEmoji(url)
                }
                composer.updateRememberedValue(saveEmojiValue)
            }
            composer.endReplaceGroup()
            val onSaveEmoji = saveEmojiValue as (String) -> Unit
            composer.startReplaceGroup(1485657703)
            val dismissChanged = composer.changedInstance(activity)
            var dismissValue = composer.rememberedValue()
            if (dismissChanged || dismissValue === Composer.Empty) {
                dismissValue =
                    {
                        activity.selectedMessage = null
                    }
                composer.updateRememberedValue(dismissValue)
            }
            composer.endReplaceGroup()
            val onDismissMessageSheet = dismissValue as () -> Unit
            // No changedInstance check in this group: the lambda captures nothing, so it is built
            // once and kept for the life of the composition. Read notifications are accepted and
            // ignored.
            composer.startReplaceGroup(1485659703)
            var readValue = composer.rememberedValue()
            if (readValue === Composer.Empty) {
                readValue = { _: UiChatMsg ->
                }
                composer.updateRememberedValue(readValue)
            }
            composer.endReplaceGroup()
            val onReadMessage = readValue as (UiChatMsg) -> Unit
            // Read on every pass, not remembered, so a change of session user shows up on the next
            // pass.
            val currentUserId = activity.sessionStore.getUserId()
            val pinnedMessages = activity.pinnedMessages
            composer.startReplaceGroup(1485665633)
            val unpinChanged = composer.changedInstance(activity)
            var unpinValue = composer.rememberedValue()
            if (unpinChanged || unpinValue === Composer.Empty) {
                unpinValue = { pinned: PinnedMessage ->
                    activity.unpinMessage(pinned)
                }
                composer.updateRememberedValue(unpinValue)
            }
            composer.endReplaceGroup()
            val onUnpin = unpinValue as (PinnedMessage) -> Unit
            composer.startReplaceGroup(1485667359)
            val pinChanged = composer.changedInstance(activity)
            var pinValue = composer.rememberedValue()
            if (pinChanged || pinValue === Composer.Empty) {
                pinValue = { msg: UiChatMsg ->
                    activity.pinMessage(msg)
                }
                composer.updateRememberedValue(pinValue)
            }
            composer.endReplaceGroup()
            val onPinMessage = pinValue as (UiChatMsg) -> Unit
            // Unlike the others, this callback is cast inline at the call below.
            composer.startReplaceGroup(1485669346)
            val resendChanged = composer.changedInstance(activity)
            var resendValue = composer.rememberedValue()
            if (resendChanged || resendValue === Composer.Empty) {
                resendValue = { msg: UiChatMsg ->
                    activity.resendMessage(msg)
                }
                composer.updateRememberedValue(resendValue)
            }
            composer.endReplaceGroup()
            // Fixed title, empty subtitle and isGroup = false make this a one-to-one conversation
            // keyed by peerUserId; isLoading is read straight from the activity.
            GlassChatConversationScreen(
                peerName = peerName,
                listTitle = "私聊",
                listSubtitle = "",
                isGroup = false,
                peerUserId = peerUserId,
                messages = messages,
                playingVoiceUrl = playingVoiceUrl,
                voiceProgress = voiceProgress,
                localEmojis = localEmojis,
                input = input,
                isRecording = isRecording,
                onBack = onBack,
                onOpenPeerProfile = onOpenPeerProfile,
                onLoadMore = onLoadMore,
                onChangeInput = onChangeInput,
                onSend = onSend,
                onPickImage = onPickImage,
                onTakePhoto = onTakePhoto,
                onPickSticker = onPickSticker,
                onSendLocalEmoji = onSendLocalEmoji,
                onToggleVoice = onToggleVoice,
                onTogglePlayVoice = onTogglePlayVoice,
                onReactMessage = onReactMessage,
                onCopyMessage = onCopyMessage,
                onFavoriteMessage = onFavoriteMessage,
                onSelectMessage = onSelectMessage,
                onRecallMessage = onRecallMessage,
                onSaveEmoji = onSaveEmoji,
                onDismissMessageSheet = onDismissMessageSheet,
                onReadMessage = onReadMessage,
                currentUserId = currentUserId,
                pinnedMessages = pinnedMessages,
                onUnpin = onUnpin,
                onPinMessage = onPinMessage,
                onResendMessage = resendValue as (UiChatMsg) -> Unit,
                isLoading = activity.bootLoading,
            )
            // Closes the trace opened at the top, only when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
