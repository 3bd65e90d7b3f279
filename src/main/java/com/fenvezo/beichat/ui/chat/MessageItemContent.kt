/*
 * Renders one chat row for a lazy list index: an optional time divider, then a bubble whose
 * callbacks are small action objects held in remember. The shared previewUrl and actionTarget
 * states go into those actions, so taps and long-presses write state the screen reads.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MessageItemContent(
    private val messages: List<UiChatMsg>,
    private val isGroup: Boolean,
    private val selfId: Long,
    private val playingVoiceUrl: String,
    private val voiceProgress: Float,
    private val onOpenMemberProfile: ((Long) -> Unit)?,
    private val onOpenPeerProfile: () -> Unit,
    private val onPlayVoice: (String) -> Unit,
    private val onSelectMessage: (UiChatMsg) -> Unit,
    private val onResendMessage: ((UiChatMsg) -> Unit)?,
    private val previewUrl: MutableState<String>,
    private val actionTarget: MutableState<UiChatMsg>,
    private val bubbleHues: Map<String, Float>,
) : @Composable() ((LazyItemScope, Int) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val msg = messages[index]
        var prev: UiChatMsg? = null
        if (index > 0) {
            prev = messages[index - 1]
        }
        // Index 0 always gets a divider, with prev still null; later messages get one only when
        // shouldShowTimeDivider accepts the gap from the previous message's time.
        if (index == 0 || shouldShowTimeDivider(prev?.createdAt, msg.createdAt)) {
            MessageTimeDivider(
                createdAt = msg.createdAt
            )
        }
        // isSelf is false whenever selfId is 0, so a zero sender id never counts as self;
        // bubbleHue is null when bubbleId is null or has no entry in bubbleHues.
        ChatBubbleRow(
            msg = msg,
            showSenderHeader = isGroup,
            isSelf = msg.senderId == selfId && selfId != 0L,
            isPlaying = msg.isVoice && playingVoiceUrl == msg.body,
            voiceProgress = voiceProgress,
            bubbleHue = msg.bubbleId?.let(bubbleHues::get),
            onSenderClick = remember(isGroup, onOpenMemberProfile, msg, onOpenPeerProfile) {
                // Each action is rebuilt only when one of its remember keys changes, so the row
                // keeps the same callback instance across recompositions.
                MessageProfileAction(isGroup, onOpenMemberProfile, msg, onOpenPeerProfile)
            },
            onPlayVoice = remember(onPlayVoice, msg) { VoicePlayAction(onPlayVoice, msg) },
            onOpenMedia = remember(msg) {
                PreviewOpenAction(msg, previewUrl)
            },
            onLongClick = remember(msg, onSelectMessage) {
                SelectMessageAction(msg, onSelectMessage, actionTarget)
            },
            onResend = remember(onResendMessage, msg) { ResendMessageAction(onResendMessage, msg) }
        )
    }
}
