/*
 * Orders older messages from the server by ascending seq through compareValues, with null seq
 * first if nullable.
 */
package com.fenvezo.beichat.ui.chat

/**
 * Same ascending seq order as the other message comparators here.
 */
class ServerOlderMessagesSeqComparator : Comparator<UiChatMsg> {
    override fun compare(a: UiChatMsg, b: UiChatMsg): Int = compareValues(a.seq, b.seq)
}
