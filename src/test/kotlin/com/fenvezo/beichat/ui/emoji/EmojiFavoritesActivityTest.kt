/*
 * Drives the sticker-favourites screen and its EmojiStore under Robolectric. Gallery images are
 * served from in-memory byte arrays through the shadowed content resolver. One test imports
 * through the screen's gallery request and deletes the entry again, one opens the screen in pick
 * mode and reads the chosen URI from its result, and one calls the store directly to cover
 * duplicates, failed sources and file cleanup.
 */
package com.fenvezo.beichat.ui.emoji

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvezo.beichat.data.emoji.EmojiStore
import com.fenvezo.beichat.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.util.function.Supplier

@RunWith(RobolectricTestRunner::class)
class EmojiFavoritesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read asks the application again; getDir creates the directory when it is
     * absent, so the comparisons below never depend on an import having run first.
     */
    private val emojiDir: File get() = app.getDir("emojis", Context.MODE_PRIVATE)

    /** A gallery image the content resolver can read any number of times. */
    private fun galleryImage(id: Int, bytes: ByteArray): Uri {
        val uri = Uri.parse("content://gallery.test/images/$id")
        // Each open gets a new ByteArrayInputStream over the same bytes, so no reader is handed a
        // stream that an earlier reader already drained.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri, Supplier { ByteArrayInputStream(bytes) })
        return uri
    }

    @Test
    fun browseImportAndDelete() {
        val activity = Robolectric.buildActivity(EmojiFavoritesActivity::class.java).setup().get()
        assertTrue(activity.emojis.isEmpty())
        val picked = galleryImage(1, byteArrayOf(1, 2, 3))

        // "导入表情" opens the gallery; the picked image is copied in and listed.
        activity.importEmoji()
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Hands back the picked URI as the gallery's OK result; the list is not filled
        // synchronously, which is why the next line polls instead of asserting at once.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        Backend.await { activity.emojis.size == 1 }
        // The stored uri is a file URI, and its parent must be the private emojis directory; both
        // sides are compared canonically so different path spellings of the same directory still
        // match.
        val stored = File(Uri.parse(activity.emojis.single().uri).path!!)
        assertEquals(emojiDir.canonicalPath, stored.parentFile!!.canonicalPath)
        assertEquals(listOf<Byte>(1, 2, 3), stored.readBytes().toList())

        activity.removeEmoji(activity.emojis.single())
        assertTrue(activity.emojis.isEmpty())
        assertFalse(stored.exists())
    }

    @Test
    fun pickModeReturnsTheChosenUri() {
        EmojiStore(app).add("https://cdn.example/e.gif", "远程表情")
        val activity = Robolectric.buildActivity(EmojiFavoritesActivity::class.java, EmojiFavoritesActivity.pickerIntent(app)).setup().get()
        activity.selectEmoji(activity.emojis.single())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://cdn.example/e.gif", shadowOf(activity).resultIntent.getStringExtra(EmojiFavoritesActivity.EXTRA_SELECTED_URI))
    }

    @Test
    fun emojiStoreAddAndRemoveWithTheirFiles() {
        val store = EmojiStore(app)
        // The same picture from two gallery entries is one file and one row.
        assertEquals(1, store.add(galleryImage(1, byteArrayOf(5, 6)).toString(), "a"))
        // The same bytes under a second URI make add return 0 instead of 1, and the directory
        // still holds one file, so the content was not copied twice.
        assertEquals(0, store.add(galleryImage(2, byteArrayOf(5, 6)).toString(), "b"))
        assertEquals(1, emojiDir.listFiles()!!.size)
        // An unreadable or empty source fails without a row.
        assertEquals(-1, store.add("content://gallery.test/images/404", "c"))
        // A zero-length source gets the same -1 as an unreadable one, and the list keeps only the
        // first row.
        assertEquals(-1, store.add(galleryImage(3, ByteArray(0)).toString(), "d"))
        assertEquals(1, store.list().size)

        // Removing deletes the row and its copied file.
        val copied = File(Uri.parse(store.list().single().uri).path!!)
        store.remove(store.list().single().id)
        assertTrue(store.list().isEmpty())
        assertFalse(copied.exists())
    }
}
