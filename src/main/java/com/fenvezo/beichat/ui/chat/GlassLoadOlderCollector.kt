/*
 * Requests older messages when a flow emits the pair (0, 0) and the message list is not empty. Any
 * other pair, or an empty list, does nothing.
 */
package com.fenvezo.beichat.ui.chat

import kotlinx.coroutines.flow.FlowCollector

internal class GlassLoadOlderCollector(private val messages: List<UiChatMsg>, private val onLoadOlder: () -> Unit) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        if (value.first == 0 && value.second == 0 && messages.isNotEmpty()) {
            onLoadOlder()
        }
    }
}
