/*
 * Provides a reusable Comparator that orders chat messages by their seq value, lowest first.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.ui.chat.UiChatMsg

internal class UiChatMsgSeqComparator : Comparator<UiChatMsg> {
    /**
     * Sorts by ascending seq. Messages with equal seq compare as 0, so a stable sort keeps their
     * input order.
     */
    override fun compare(a: UiChatMsg, b: UiChatMsg): Int =
        compareValues(a.seq, b.seq)
}
