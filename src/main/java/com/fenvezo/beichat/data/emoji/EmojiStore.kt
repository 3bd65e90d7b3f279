/*
 * Keeps a user's custom emojis in the local_emojis table of a shared SQLite database whose tables
 * come from LocalStore. Images that are not web links are kept as private files. add copies a
 * picked image into a file named by its content hash and inserts a row with that file's URI, while
 * http and https links are stored as given. list reads the rows newest first into LocalEmoji
 * values, and remove deletes a row and then its private file. Every public method calls
 * ensureAllTables before touching the table.
 */
package com.fenvezo.beichat.data.emoji

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.fenvezo.beichat.data.local.LocalStore
import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/**
 * SQLite (shared DB) store for user's custom emojis.
 * Images are copied into private storage.
 */
class EmojiStore(context: Context) : SQLiteOpenHelper(context.applicationContext ?: context, DB_NAME, null, DB_VERSION) {

    private val appContext = context.applicationContext ?: context

    override fun onCreate(database: SQLiteDatabase) {
        LocalStore.ensureAllTables(database)
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LocalStore.ensureAllTables(database)
        // SQLite throws if the column already exists, so runCatching lets the upgrade finish on
        // databases that already have it.
        runCatching { database.execSQL("ALTER TABLE local_emojis ADD COLUMN name TEXT NOT NULL DEFAULT 'emoji'") }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LocalStore.ensureAllTables(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Tables cannot be created through a read-only handle, so the check is skipped there.
        if (!db.isReadOnly) LocalStore.ensureAllTables(db)
    }

    /**
     * Returns 1 when a row is inserted, 0 when a constraint conflict makes SQLite ignore the
     * insert, and -1 when the copy or any database step fails.
     */
    fun add(uri: String, name: String): Int {
        try {
            val storedUri = if (uri.startsWith("http://") || uri.startsWith("https://")) {
                uri
            } else {
                // Anything that is not an http or https link, such as a content URI from a picker,
                // is copied; an unreadable or empty source makes add return -1.
                copyToPrivateStorage(Uri.parse(uri)) ?: return -1
            }
            val db = writableDatabase
            LocalStore.ensureAllTables(db)
            val values = ContentValues().apply {
                put("uri", storedUri)
                put("name", name)
                put("added_at", System.currentTimeMillis())
            }
            // With CONFLICT_IGNORE, SQLite returns -1 instead of throwing when a constraint blocks
            // the row.
            val row = db.insertWithOnConflict("local_emojis", null, values, SQLiteDatabase.CONFLICT_IGNORE)
            return if (row == -1L) 0 else 1
        } catch (e: Throwable) {
            return -1
        }
    }

    /**
     * Copy the picked image into app-private storage and return a file:// URI.
     */
    private fun copyToPrivateStorage(source: Uri): String? {
        val input: InputStream = appContext.contentResolver.openInputStream(source) ?: return null
        // The whole image is read into memory, and use closes the stream even if reading throws.
        val bytes = input.use { it.readBytes() }
        if (bytes.isEmpty()) return null
        val mime: String = appContext.contentResolver.getType(source) ?: "image/png"
        // A MIME type that is not in the map, such as image/heic, gives a file ending in .bin.
        val ext = EXTENSION_BY_MIME[mime] ?: "bin"
        // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
        // 32-character name and identical images map to the same file.
        val hash = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val file = File(emojiDir(), "$hash.$ext")
        // An existing file with this name already holds the same bytes, so it is reused rather
        // than rewritten.
        if (!file.exists()) {
            file.outputStream().use { it.write(bytes) }
        }
        return Uri.fromFile(file).toString()
    }

    private fun emojiDir(): File =
        appContext.getDir("emojis", Context.MODE_PRIVATE)

    fun list(): List<LocalEmoji> {
        val db = writableDatabase
        LocalStore.ensureAllTables(db)
        val cursor = db.query(
            "local_emojis",
            arrayOf("id", "uri", "name", "added_at"),
            null,
            null,
            null,
            null,
            "added_at DESC",
        )
        val result = ArrayList<LocalEmoji>()
        cursor.use { current ->
            while (current.moveToNext()) {
                result.add(
                    LocalEmoji(
                        id = current.getLong(0),
                        uri = current.getString(1),
                        name = current.getString(2),
                        addedAt = current.getLong(3),
                    ),
                )
            }
        }
        return result
    }

    fun remove(id: Long) {
        // Any failure in the lookup, the row delete or the file delete is swallowed, and remove
        // returns normally.
        try {
            val db = writableDatabase
            LocalStore.ensureAllTables(db)
            // Fetch uri to delete the private file too.
            val cur = db.query("local_emojis", arrayOf("uri"), "id = ?", arrayOf(id.toString()), null, null, null)
            // An unknown id leaves uri null, so no row is deleted and no file is touched.
            val uri = cur.use { if (it.moveToFirst()) it.getString(0) else null }
            db.delete("local_emojis", "id = ?", arrayOf(id.toString()))
            uri?.let {
                val parsed = Uri.parse(it)
                if (parsed.scheme == "file") {
                    // A file URI with no path ends the let block without deleting anything.
                    val file = File(parsed.path ?: return@let)
                    // Comparing canonical paths limits deletion to files directly inside the emoji
                    // directory, so web links and files elsewhere are left alone.
                    if (file.parentFile?.canonicalPath == emojiDir().canonicalPath) file.delete()
                }
            }
        } catch (e: Throwable) {
        }
    }

    companion object {
        private const val DB_NAME = "beichat_local.db"
        private const val DB_VERSION = 3

        /**
         * Only these four MIME types get a real file extension.
         */
        private val EXTENSION_BY_MIME = mapOf(
            "image/jpeg" to "jpg",
            "image/png" to "png",
            "image/gif" to "gif",
            "image/webp" to "webp",
        )
    }
}
