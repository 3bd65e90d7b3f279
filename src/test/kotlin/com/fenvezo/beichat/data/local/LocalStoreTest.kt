/*
 * Checks LocalStore's thread table for one account id. A repeated upsert must not lower lastSeq
 * but does take the new unread count. Pinning and markRead change the stored thread, and
 * totalUnread sums the threads that are kept.
 */
package com.fenvezo.beichat.data.local

import org.robolectric.RuntimeEnvironment
import com.fenvezo.beichat.data.chat.HomeChatItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val store = LocalStore(RuntimeEnvironment.getApplication(), 7L)

    @Test
    fun upsertKeepsHighestSeqAndPinAndReadApply() {
        val chat = HomeChatItem(id = 42, isGroup = false, title = "Ann", subtitle = "hi", avatarUrl = null,
            time = "2026-01-01 10:00:00", peerId = 42, lastSeq = 9)
        // The first upsert stores lastSeq 9 and unread 3 under the direct key for peer 42.
        store.upsertThread(chat, unread = 3, pinned = false, muted = false)
        // The older copy (lastSeq 4) leaves 9 in place, yet its unread 5 replaces the 3 instead of
        // adding to it, so the total is 5 and not 8.
        store.upsertThread(chat.copy(lastSeq = 4, subtitle = "older"), unread = 5, pinned = false, muted = false)
        val key = LocalStore.directKey(42)
        assertEquals(9L, store.readThread(key)!!.lastSeq)
        assertEquals(5, store.totalUnread())

        store.setPinned(key, true)
        // Reading up to seq 9 clears the unread count and records 9 as the read position.
        store.markRead(key, 9)
        val thread = store.readThread(key)!!
        assertTrue(thread.pinned)
        assertEquals(0, thread.unread)
        assertEquals(9L, thread.lastReadSeq)

        store.setMuted(key, true)
        // A group thread with id 0 and groupId 5 gets a key apart from the direct one. The direct
        // thread is already read down to 0, so the total equals the group's 2.
        store.upsertThread(HomeChatItem(id = 0, isGroup = true, groupId = 5, title = "G", subtitle = null,
            avatarUrl = null, time = ""), unread = 2, pinned = false, muted = false)
        assertEquals(2, store.totalUnread())
    }
}
