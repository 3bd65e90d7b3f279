/*
 * On long-press, records the message in actionTarget first, then calls onSelectMessage, so the
 * state is already set when the callback runs.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.MutableState

internal class SelectMessageAction(
    private val msg: UiChatMsg,
    private val onSelectMessage: (UiChatMsg) -> Unit,
    private val actionTarget: MutableState<UiChatMsg>
) : () -> Unit {

    override fun invoke() {
        actionTarget.value = msg
        onSelectMessage(msg)
    }
}
