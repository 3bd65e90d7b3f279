/*
 * Opens a media preview by writing the message body into the shared previewUrl state.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.MutableState

internal class PreviewOpenAction(
    private val msg: UiChatMsg,
    private val previewUrl: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        previewUrl.value = msg.body
    }
}
