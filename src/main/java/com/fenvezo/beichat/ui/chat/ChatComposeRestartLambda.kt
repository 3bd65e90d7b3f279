/*
 * Bundles every argument of one chatComposeLambda call into a callable object. The constructor
 * stores the chat screen's data and callbacks together with the changed and default integers.
 * Invoking it with a Composer and an Int forwards all of them, in the same order, to
 * chatComposeLambda.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.Composer

/**
 * The fields mirror chatComposeLambda's parameters one for one. Nullable callbacks such as
 * onOpenNotice, onOpenMembers and onMention are kept as null rather than replaced, so whatever
 * null means to chatComposeLambda still applies.
 */
class ChatComposeRestartLambda(
    val title: String,
    val subtitle: String,
    val inputText: String,
    val isGroup: Boolean,
    val conversationId: Long,
    val messages: List<UiChatMsg>,
    val hintText: String,
    val progress: Float,
    val entities: List<ChatMsgEntity?>,
    val statusText: String,
    val loading: Boolean,
    val onOpenNotice: (() -> Unit)?,
    val onBack: () -> Unit,
    val onSend: () -> Unit,
    val onVoiceModeChange: (Boolean) -> Unit,
    val onKeyboardChange: (Boolean) -> Unit,
    val onPickImage: () -> Unit,
    val onTakePhoto: () -> Unit,
    val onOpenStickerPicker: () -> Unit,
    val onRecordingChange: (Boolean) -> Unit,
    val onOpenMembers: (() -> Unit)?,
    val onCardClick: (JsonObject) -> Unit,
    val onCardAction: (JsonObject, Boolean) -> Unit,
    val onMuteChange: (Boolean) -> Unit,
    val onPinChange: (Boolean) -> Unit,
    val onSelectModeChange: (Boolean) -> Unit,
    val onEmojiPanelChange: (Boolean) -> Unit,
    val onMention: ((String) -> Unit)?,
    val onLoadOlder: () -> Unit,
    val unreadCount: Int?,
    val onVoiceToggle: () -> Unit,
    val onCancelQuote: () -> Unit,
    val onVoiceRecorded: (PendingVoiceApi?) -> Unit,
    val onVoiceSend: (PendingVoiceApi?) -> Unit,
    val onCopyText: (String) -> Unit,
    val lastReadAt: Long,
    val pinnedMessages: List<UiChatMsg>,
    val onRecallMessage: (String) -> Unit,
    val onDeleteMessage: (String) -> Unit,
    val onDeleteSelected: (Set<String>) -> Unit,
    val showScrollToBottom: Boolean,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
    val changed4: Int,
    val default: Int,
    val default1: Int
) : Function2<Composer, Int, Unit> {
    // The incoming Int, named force, is passed on as the last argument and is not read here. The
    // stored changed and default values are reused on every call rather than recomputed, so
    // repeated invocations replay identical inputs.
    override fun invoke(composer: Composer, force: Int) {
        chatComposeLambda(title, subtitle, inputText, isGroup, conversationId, messages, hintText, progress, entities, statusText, loading, onOpenNotice, onBack, onSend, onVoiceModeChange, onKeyboardChange, onPickImage, onTakePhoto, onOpenStickerPicker, onRecordingChange, onOpenMembers, onCardClick, onCardAction, onMuteChange, onPinChange, onSelectModeChange, onEmojiPanelChange, onMention, onLoadOlder, unreadCount, onVoiceToggle, onCancelQuote, onVoiceRecorded, onVoiceSend, onCopyText, lastReadAt, pinnedMessages, onRecallMessage, onDeleteMessage, onDeleteSelected, showScrollToBottom, changed, changed1, changed2, changed3, changed4, default, default1, composer, force)
    }
}
