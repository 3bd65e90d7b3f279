/*
 * Passes the captured message to onResendMessage; does nothing when that callback is null.
 */
package com.fenvezo.beichat.ui.chat

internal class ResendMessageAction(
    private val onResendMessage: ((UiChatMsg) -> Unit)?,
    private val msg: UiChatMsg
) : () -> Unit {

    override fun invoke() {
        onResendMessage?.invoke(msg)
    }
}
