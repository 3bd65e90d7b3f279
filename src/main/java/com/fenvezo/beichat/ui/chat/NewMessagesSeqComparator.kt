/*
 * Orders chat messages by ascending seq through compareValues, which sorts null seq first if seq
 * is nullable.
 */
package com.fenvezo.beichat.ui.chat

/**
 * Ascending seq order, so lower seq values come first in the list.
 */
class NewMessagesSeqComparator : Comparator<UiChatMsg> {
    override fun compare(a: UiChatMsg, b: UiChatMsg): Int = compareValues(a.seq, b.seq)
}
