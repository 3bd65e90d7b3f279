/*
 * Keeps a per-user SQLite cache of chat threads, cached messages and local emojis behind a
 * SQLiteOpenHelper. Every open path (create, upgrade, downgrade, open) runs ensureAllTables, so
 * each table exists before any query runs. Thread rows are keyed by a prefixed string from
 * directKey or groupKey, and cached messages point back to a thread by that same key. Read helpers
 * map cursors by column position, so their SELECT lists and readRecord or queryMessages must keep
 * the same column order. The flag helpers use conditional UPDATEs and change nothing when the
 * thread row is missing.
 */
package com.fenvezo.beichat.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fenvezo.beichat.data.chat.HomeChatItem

/**
 * Uses the application context when there is one, and picks the database file from userId through
 * databaseName.
 */
class LocalStore(context: Context, userId: Long = 0) : SQLiteOpenHelper(
    context.applicationContext ?: context,
    databaseName(userId),
    null,
    DATABASE_VERSION
) {
    override fun onCreate(db: SQLiteDatabase) {
        ensureAllTables(db)
    }

    /**
     * Only upgrades from below version 2 drop the threads table, which is then recreated empty.
     * Cached messages and emojis survive. For example, 1→3 drops threads, while 2→3 only runs
     * ensureAllTables.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS threads")
        }
        ensureAllTables(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Keeps existing data; only makes sure all tables exist.
        ensureAllTables(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Drops thread rows with an empty key or title.
        if (!db.isReadOnly) {
            // Tables are ensured again before the cleanup deletes, and runCatching swallows any
            // failure from those deletes so opening still succeeds.
            ensureAllTables(db)
            runCatching {
                db.execSQL("DELETE FROM threads WHERE thread_key IS NULL OR thread_key = ''")
                db.execSQL("DELETE FROM threads WHERE title IS NULL OR title = ''")
            }
        }
    }

    /**
     * Muted threads are left out of the sum. COALESCE turns the NULL sum of an empty or fully
     * muted table into 0.
     */
    fun totalUnread(): Int =
        readableDatabase.rawQuery(
            "SELECT COALESCE(SUM(unread), 0) FROM threads WHERE muted = 0",
            null
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }

    fun allThreads(): List<ThreadRecord> {
        val list = mutableListOf<ThreadRecord>()
        readableDatabase.rawQuery(
            """
            SELECT thread_key, kind, remote_id, peer_id, title, subtitle, avatar_url,
                   group_number, notice, member_count, updated_at, last_seq,
                   last_read_seq, pinned, muted, unread
            FROM threads
            """.trimIndent(),
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows whose key reads as blank map to null and are skipped.
                readRecord(cursor)?.let(list::add)
            }
        }
        return list
    }

    fun readThread(threadKey: String): ThreadRecord? =
        readableDatabase.rawQuery(
            """
            SELECT thread_key, kind, remote_id, peer_id, title, subtitle, avatar_url,
                   group_number, notice, member_count, updated_at, last_seq,
                   last_read_seq, pinned, muted, unread
            FROM threads WHERE thread_key = ? LIMIT 1
            """.trimIndent(),
            arrayOf(threadKey)
        ).use { cursor -> if (cursor.moveToFirst()) readRecord(cursor) else null }

    /**
     * Column indexes 0..15 follow the SELECT order in allThreads and readThread. isGroup is true
     * only for kind exactly "group", and pinned or muted only for a stored 1. A blank title falls
     * back to the key.
     */
    private fun readRecord(cursor: Cursor): ThreadRecord? {
        val key = cursor.readRequiredText(0)
        if (key.isBlank()) return null
        val isGroup = cursor.readText(1) == "group"
        val remoteId = cursor.getLong(2)
        val peerId = cursor.getLong(3)
        val title = cursor.readRequiredText(4).ifBlank { key }
        return ThreadRecord(
            key = key,
            isGroup = isGroup,
            remoteId = remoteId,
            peerId = peerId,
            title = title,
            subtitle = cursor.readText(5),
            avatarUrl = cursor.readText(6),
            groupNumber = cursor.readText(7),
            notice = cursor.readText(8),
            memberCount = cursor.getInt(9),
            updatedAt = cursor.readText(10),
            lastSeq = cursor.getLong(11),
            lastReadSeq = cursor.getLong(12),
            pinned = cursor.getInt(13) == 1,
            muted = cursor.getInt(14) == 1,
            unread = cursor.getInt(15)
        )
    }

    /**
     * CONFLICT_REPLACE rewrites the whole row, so the existing row is read first to carry over
     * last_read_seq and keep last_seq from going backward. For example, stored 50 and item 42 keep
     * 50. Unread, pinned and muted are always overwritten from the arguments.
     */
    fun upsertThread(item: HomeChatItem, unread: Int, pinned: Boolean, muted: Boolean) {
        val key = threadKey(item)
        if (key.isBlank()) return
        val existing = readThread(key)
        val values = ContentValues().apply {
            put("thread_key", key)
            put("kind", if (item.isGroup) "group" else "direct")
            // Groups store groupId here, while direct threads store item.id, even though the key
            // of a direct thread uses peerId.
            put("remote_id", if (item.isGroup) item.groupId else item.id)
            put("peer_id", item.peerId)
            put("title", item.title.ifBlank { key })
            put("subtitle", item.subtitle)
            put("avatar_url", item.avatarUrl)
            put("group_number", item.groupNumber)
            put("notice", item.groupNotice)
            put("member_count", item.memberCount)
            put("updated_at", item.time)
            put("last_seq", maxOf(item.lastSeq, existing?.lastSeq ?: 0L))
            put("last_read_seq", existing?.lastReadSeq ?: 0L)
            put("unread", unread)
            put("pinned", if (pinned) 1 else 0)
            put("muted", if (muted) 1 else 0)
        }
        writableDatabase.insertWithOnConflict(
            "threads",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Deletes the thread's cached messages first, then the thread row, as two separate statements.
     */
    fun removeThread(threadKey: String) {
        writableDatabase.delete("cached_messages", "thread_key = ?", arrayOf(threadKey))
        writableDatabase.delete("threads", "thread_key = ?", arrayOf(threadKey))
    }

    // --- cached messages ------------------------------------------------------------------

    fun saveMessages(threadKey: String, messages: List<StoredMessage>) {
        // An empty list returns before the writable database is opened.
        if (messages.isEmpty()) return
        val db = writableDatabase
        // All inserts and last_seq bumps commit together. If any statement throws, endTransaction
        // runs without the success mark and everything rolls back.
        db.beginTransaction()
        try {
            for (message in messages) {
                // The primary key is (thread_key, msg_id), so saving a message id that is already
                // cached replaces that row.
                db.execSQL(
                    """
                    INSERT OR REPLACE INTO cached_messages
                        (thread_key, msg_id, seq, sender_id, sender_name, sender_avatar, message_type, body, created_at)
                    VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
                    """.trimIndent(),
                    arrayOf(
                        threadKey,
                        message.id,
                        message.seq,
                        message.senderId,
                        message.senderName,
                        message.senderAvatar,
                        message.messageType,
                        message.body,
                        message.createdAt
                    )
                )
                // Only positive seqs raise the thread's last_seq. This has no effect if no thread
                // row exists for the key.
                if (message.seq > 0) bumpLastSeq(threadKey, message.seq)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Removes every cached row in the thread that has this seq.
     */
    fun removeMessage(threadKey: String, seq: Long) {
        writableDatabase.delete(
            "cached_messages",
            "thread_key = ? AND seq = ?",
            arrayOf(threadKey, seq.toString())
        )
    }

    /**
     * Takes the newest limit rows by seq, then reverses them into ascending order. For example,
     * with seqs 1..100 and limit 60, this returns 41..100 oldest first.
     */
    fun loadMessages(threadKey: String, limit: Int = 60): List<StoredMessage> =
        queryMessages(
            """
            SELECT msg_id, seq, sender_id, sender_name, sender_avatar, message_type, body, created_at
            FROM cached_messages WHERE thread_key = ?
            ORDER BY seq DESC LIMIT ?
            """.trimIndent(),
            arrayOf(threadKey, limit.toLong())
        ).reversed()

    /**
     * Takes seqs strictly below beforeSeq. For example, beforeSeq 41 with limit 40 returns 1..40
     * in ascending order, which pages back from a loadMessages result.
     */
    fun loadOlder(threadKey: String, beforeSeq: Long, limit: Int = 40): List<StoredMessage> =
        queryMessages(
            """
            SELECT msg_id, seq, sender_id, sender_name, sender_avatar, message_type, body, created_at
            FROM cached_messages WHERE thread_key = ? AND seq < ?
            ORDER BY seq DESC LIMIT ?
            """.trimIndent(),
            arrayOf(threadKey, beforeSeq, limit.toLong())
        ).reversed()

    /**
     * rawQuery binds only strings, so each argument is stringified. Columns are read by position
     * in the msg_id…created_at order shared by both callers.
     */
    private fun queryMessages(sql: String, args: Array<Any>): List<StoredMessage> {
        val list = mutableListOf<StoredMessage>()
        val db = readableDatabase
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { cursor ->
            while (cursor.moveToNext()) {
                list += StoredMessage(
                    id = cursor.getLong(0),
                    seq = cursor.getLong(1),
                    senderId = cursor.getLong(2),
                    senderName = cursor.getString(3),
                    senderAvatar = cursor.getString(4),
                    messageType = cursor.getString(5),
                    body = cursor.getString(6),
                    createdAt = cursor.getString(7)
                )
            }
        }
        return list
    }

    // --- flags ---------------------------------------------------------------------------

    fun markRead(key: String, seq: Long) {
        // MAX keeps last_read_seq from moving backward, but unread is zeroed on every call. For
        // example, stored 30 with seq 20 stays 30 and unread becomes 0.
        writableDatabase.execSQL(
            "UPDATE threads SET last_read_seq = MAX(last_read_seq, ?), unread = 0 WHERE thread_key = ?",
            arrayOf(seq, key)
        )
    }

    fun bumpLastSeq(key: String, seq: Long) {
        writableDatabase.execSQL(
            "UPDATE threads SET last_seq = MAX(last_seq, ?) WHERE thread_key = ?",
            arrayOf(seq, key)
        )
    }

    /**
     * Stores 1 or 0 because readRecord treats only 1 as pinned.
     */
    fun setPinned(key: String, pinned: Boolean) {
        writableDatabase.execSQL(
            "UPDATE threads SET pinned = ? WHERE thread_key = ?",
            arrayOf(if (pinned) 1 else 0, key)
        )
    }

    /**
     * Stores 1 or 0 because readRecord treats only 1 as muted, and totalUnread filters on muted =
     * 0.
     */
    fun setMuted(key: String, muted: Boolean) {
        writableDatabase.execSQL(
            "UPDATE threads SET muted = ? WHERE thread_key = ?",
            arrayOf(if (muted) 1 else 0, key)
        )
    }

    /**
     * Any exception is swallowed, and the deletes after a failing one do not run.
     */
    fun clearAll() {
        runCatching {
            writableDatabase.delete("threads", null, null)
            writableDatabase.delete("cached_messages", null, null)
            writableDatabase.delete("local_emojis", null, null)
        }
    }

    companion object {
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade, or onDowngrade when the value
         * is lowered.
         */
        const val DATABASE_VERSION = 3
        const val DATABASE_NAME = "beichat_local.db"

        /**
         * Each positive userId gets its own file, for example 7 gives "beichat_local_7.db". Zero
         * or negative ids share the default name.
         */
        fun databaseName(userId: Long): String =
            if (userId > 0) "beichat_local_$userId.db" else DATABASE_NAME

        /**
         * Returns null for SQL NULL instead of relying on getString.
         */
        private fun Cursor.readText(index: Int): String? =
            if (isNull(index)) null else getString(index)

        private fun Cursor.readRequiredText(index: Int): String = readText(index).orEmpty()

        /**
         * The "d:" and "g:" prefixes keep a direct thread and a group with the same numeric id
         * apart, for example "d:5" and "g:5".
         */
        fun directKey(peerId: Long): String = "d:$peerId"

        fun groupKey(groupId: Long): String = "g:$groupId"

        fun threadKey(item: HomeChatItem): String =
            if (item.isGroup) groupKey(item.groupId) else directKey(item.peerId)

        /**
         * Every statement uses IF NOT EXISTS, so this is safe to repeat on every open and leaves
         * existing data untouched.
         */
        fun ensureAllTables(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS cached_messages (
                    thread_key TEXT NOT NULL,
                    msg_id INTEGER NOT NULL,
                    seq INTEGER NOT NULL,
                    sender_id INTEGER NOT NULL,
                    sender_name TEXT,
                    sender_avatar TEXT,
                    message_type TEXT NOT NULL,
                    body TEXT NOT NULL,
                    created_at TEXT NOT NULL,
                    PRIMARY KEY (thread_key, msg_id)
                )
                """.trimIndent()
            )
            // This index serves the per-thread, seq-ordered reads in loadMessages and loadOlder,
            // and the delete in removeMessage.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_cached_thread_seq ON cached_messages (thread_key, seq)"
            )
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS threads (
                    thread_key TEXT PRIMARY KEY NOT NULL,
                    kind TEXT NOT NULL DEFAULT 'direct',
                    remote_id INTEGER NOT NULL DEFAULT 0,
                    peer_id INTEGER NOT NULL DEFAULT 0,
                    title TEXT NOT NULL DEFAULT '',
                    subtitle TEXT,
                    avatar_url TEXT,
                    group_number TEXT,
                    notice TEXT,
                    member_count INTEGER NOT NULL DEFAULT 0,
                    updated_at TEXT,
                    last_seq INTEGER NOT NULL DEFAULT 0,
                    last_read_seq INTEGER NOT NULL DEFAULT 0,
                    pinned INTEGER NOT NULL DEFAULT 0,
                    muted INTEGER NOT NULL DEFAULT 0,
                    unread INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent()
            )
            // Each uri is unique. clearAll empties this table along with the others.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS local_emojis (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uri TEXT NOT NULL UNIQUE,
                    name TEXT NOT NULL DEFAULT 'emoji',
                    added_at INTEGER NOT NULL
                )
                """.trimIndent()
            )
        }
    }
}
