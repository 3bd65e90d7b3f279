/*
 * Starts playback by passing the message body to onPlayVoice.
 */
package com.fenvezo.beichat.ui.chat

internal class VoicePlayAction(
    private val onPlayVoice: (String) -> Unit,
    private val msg: UiChatMsg
) : () -> Unit {

    override fun invoke() {
        onPlayVoice(msg.body)
    }
}
