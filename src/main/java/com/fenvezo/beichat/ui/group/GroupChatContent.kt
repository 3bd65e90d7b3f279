/*
 * Connects GroupChatActivity to the shared conversation screen: every value shown is read from the
 * activity's fields, and every user action goes back as an activity method call or field write.
 * The class holds only the activity reference, so all state, such as input, replyTo, activeSheet
 * and forwardTarget, lives and changes on the activity. GroupSheetsHost runs after the screen in
 * the same composition and reads activeSheet, the field that the members, notice and forward
 * callbacks set.
 */
package com.fenvezo.beichat.ui.group

import android.content.Intent
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.chat.GlassChatConversationScreen
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity
import com.fenvezo.beichat.ui.profile.ProfileActivity

/**
 * Compose content for GroupChatActivity. Every callback below reads or writes the activity's own
 * state, so changing a field changes the screen.
 */
internal class GroupChatContent(
    private val activity: GroupChatActivity,
) {
    /**
     * Because invoke is an operator, an instance is called like a function inside composition, for
     * example GroupChatContent(activity)(). Reply state is a single field: onReply sets replyTo
     * and onClearReply sets it back to null. onStickerSelected passes only the sticker's uri to
     * sendSticker. The member count shown is members.size of whatever list the activity holds, and
     * the history loading flag comes straight from bootLoading.
     */
    @Composable
    operator fun invoke() {
        // with(activity) makes names like groupName, messages and finish() resolve on the
        // activity. Inside the lambdas, `this` is the activity, which Intent and pickerIntent need
        // as a Context.
        with(activity) {
        // The notice callback copies notice into noticeInput before opening the sheet, so the
        // editor starts from the current notice. The forward callback sets forwardTarget in the
        // same step as it switches activeSheet.
        GlassChatConversationScreen(
            title = groupName,
            statusText = "群聊",
            conversationId = groupNumber,
            isGroup = true,
            chatId = groupId,
            messages = messages,
            playingVoiceUrl = playingVoiceUrl,
            voiceProgress = voiceProgress,
            stickers = stickers,
            input = input,
            isRecording = isRecording,
            onBack = { finish() },
            onOpenMembers = { activeSheet = GroupChatActivity.GroupSheet.Members },
            onLoadOlder = { loadOlderMessages() },
            onInputChange = { input = it },
            onSendText = { sendText(it) },
            onPickImage = { pickImageLauncher.launch("image/*") },
            onTakePhoto = {
                // Fall back to the gallery picker when the camera can't be launched
                runCatching { takePhotoLauncher.launch(null) }
                    .onFailure { pickImageLauncher.launch("image/*") }
            },
            onPickSticker = {
                pickStickerLauncher.launch(EmojiFavoritesActivity.pickerIntent(this))
            },
            onStickerSelected = { sendSticker(it.uri) },
            onToggleMic = { ensureMicAndToggle() },
            onTogglePlayVoice = { togglePlayVoice(it) },
            onReact = { msg, reaction -> reactTo(msg, reaction) },
            onCopy = { copyToClipboard(it) },
            onFavorite = { addFavorite(it) },
            onMessageLongPress = { },
            onRecall = { recallMessage(it) },
            onSaveEmoji = { saveEmoji(it) },
            onClearReply = { replyTo = null },
            groupMemberCount = members.size,
            onNoticeClick = {
                noticeInput = notice
                activeSheet = GroupChatActivity.GroupSheet.Notice
            },
            onOpenProfile = { uid ->
                startActivity(
                    Intent(this, ProfileActivity::class.java)
                        .putExtra(ProfileActivity.EXTRA_USER_ID, uid)
                )
            },
            onReply = { replyTo = it },
            onForward = { msg ->
                forwardTarget = msg
                activeSheet = GroupChatActivity.GroupSheet.Forward
                loadFriends()
            },
            selfId = selfId,
            pinnedMessages = pinnedMessages,
            onUnpinMessage = { unpinMessage(it) },
            onPinMessage = { pinMessage(it) },
            onResend = { resendMessage(it) },
            isHistoryLoading = bootLoading,
        )
        // Shows whichever sheet activeSheet selects, as set by the members, notice and forward
        // callbacks.
        GroupSheetsHost()
        }
    }
}
