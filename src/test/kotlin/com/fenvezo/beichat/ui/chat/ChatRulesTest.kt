/*
 * Checks chat rules that need no Android: the three seq comparators used for loaded pages, how
 * replyBody encodes a quoted message so that ExtraRepository.decodeReply can split it back into
 * author, snippet and body, and when shouldShowTimeDivider puts a time label between two messages.
 * The msg helper builds a UiChatMsg with a fixed type and time, so each test varies only id, seq,
 * body and sender.
 */
package com.fenvezo.beichat.ui.chat

import com.fenvezo.beichat.data.extra.ExtraRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatRulesTest {
    private fun msg(id: Long, seq: Long, body: String = "m$id", sender: String = "小红") =
        UiChatMsg(id, seq, 2, sender, null, body, "2026-01-01 10:00:00", "text")

    @Test
    fun everyMessageComparatorOrdersByAscendingSeqAndKeepsArrivalOrderForEqualSeqs() {
        // Ids 2 and 4 share seq 10, so a stable sort must keep 2 before 4, which gives 2, 4, 3, 1
        // for every comparator.
        val list = listOf(msg(1, 30), msg(2, 10), msg(3, 20), msg(4, 10))
        listOf(
            CachedOlderMessagesSeqComparator(),
            ServerOlderMessagesSeqComparator(),
            NewMessagesSeqComparator(),
        ).forEach { assertEquals(listOf(2L, 4L, 3L, 1L), list.sortedWith(it).map { m -> m.id }) }
    }

    @Test
    fun aReplyIsEncodedSoDecodeReplyReadsAuthorSnippetAndBody() {
        assertEquals("你好", replyBody(null, "你好"))
        val quoted = msg(1, 1, "第一行\n第二行" + "长".repeat(40))
        val (author, snippet, body) = ExtraRepository.decodeReply(replyBody(quoted, "收到"))
        assertEquals("小红", author)
        // The snippet turns the newline into a space and is cut to 36 characters, so most of the
        // 40 repeated characters are dropped.
        assertEquals(("第一行 第二行" + "长".repeat(40)).take(36), snippet)
        assertEquals("收到", body)
        // Quoting a reply quotes its own text, not the quote inside it.
        assertEquals(Triple("我", "收到", "好的"), ExtraRepository.decodeReply(replyBody(msg(2, 2, replyBody(quoted, "收到"), "我"), "好的")))
        // Text that only looks like a reply marker decodes with a null author and snippet, and the
        // whole string as the body.
        assertEquals(Triple(null, null, "[reply:x]"), ExtraRepository.decodeReply("[reply:x]"))
    }

    @Test
    fun aTimeDividerShowsAfterAGapOfMoreThanFiveMinutesOrWithoutAPreviousTime() {
        assertTrue(shouldShowTimeDivider(null, "2026-01-01 10:00:00"))
        // A gap of exactly five minutes gives no divider, while 10:05:01 gives one.
        assertFalse(shouldShowTimeDivider("2026-01-01 10:00:00", "2026-01-01 10:05:00"))
        assertTrue(shouldShowTimeDivider("2026-01-01 10:00:00", "2026-01-01 10:05:01"))
        // A time that cannot be read as a timestamp gives no divider.
        assertFalse(shouldShowTimeDivider("2026-01-01 10:00:00", "刚刚"))
    }
}
