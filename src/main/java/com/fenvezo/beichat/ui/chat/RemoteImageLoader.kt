/*
 * Loads an image into an ImageView. A local source is set as a URI at once; an http or https
 * source is downloaded and decoded on a two-thread pool, and the bitmap is posted back to the main
 * thread. The view's tag records the most recent requested source. A finished download is applied
 * only if the tag still matches it, and clear resets the tag so any pending download is dropped.
 */
package com.fenvezo.beichat.ui.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** 轻量远程图片加载。 */
object RemoteImageLoader {
    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(view: ImageView, source: String) {
        // The tag is set before branching, so even a local load overrides an earlier remote
        // request still in flight.
        view.tag = source
        val isRemote = source.startsWith("http://") || source.startsWith("https://")
        if (!isRemote) {
            view.setImageURI(Uri.parse(source))
            return
        }
        // The view is blanked while downloading so it doesn't keep showing its previous image.
        view.setImageDrawable(null)
        executor.execute {
            var connection: HttpURLConnection? = null
            var bitmap: Bitmap? = null
            try {
                val opened = URL(source).openConnection() as HttpURLConnection
                // Connecting may take up to 8 seconds and each read up to 12 seconds before the
                // attempt fails.
                opened.connectTimeout = 8000
                opened.readTimeout = 12000
                opened.doInput = true
                connection = opened
                bitmap = opened.inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (_: Exception) {
            } finally {
                connection?.disconnect()
            }
            // On any failure, such as a network error or a decode that returns null, nothing is
            // posted and the view stays blank.
            val result = bitmap ?: return@execute
            // Only apply if the view still wants this source (it may have been recycled)
            mainHandler.post {
                if (view.tag == source) view.setImageBitmap(result)
            }
        }
    }

    fun clear(view: ImageView) {
        view.tag = null
        view.setImageDrawable(null)
    }
}
