/*
 * Orders chat messages by their seq value, smallest first.
 */
package com.fenvezo.beichat.ui.chat

class CachedOlderMessagesSeqComparator : Comparator<UiChatMsg> {
    override fun compare(a: UiChatMsg, b: UiChatMsg): Int = compareValues(a.seq, b.seq)
}
