/*
 * Loads remote images into ImageViews, using a memory cache, a pool of three download threads and
 * delivery on the main thread. load tags each view with its URL and sets a cached bitmap at once;
 * otherwise it shows the placeholder and queues a download. download caches the decoded bitmap and
 * applies it only if the view's tag still matches, which keeps recycled rows from showing stale
 * images.
 */
package com.fenvezo.beichat.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object ImageLoader {

    private val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024L).toInt()
    /**
     * Capacity is an eighth of the maximum heap, counted in KB. For example, a 256 MB heap is
     * 262144 KB, giving a 32768 KB cache; sizeOf also counts in KB, so the units match.
     */
    private val cacheSize = maxMemoryKb / 8
    private val memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }
    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(url: String?, imageView: ImageView, placeholderRes: Int = 0) {
        // The tag is set before any early return, even for null, so a pending download for an
        // older URL no longer matches this view.
        imageView.tag = url
        if (url.isNullOrBlank()) {
            if (placeholderRes != 0) imageView.setImageResource(placeholderRes)
            return
        }
        val cached = memoryCache.get(url)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            return
        }
        if (placeholderRes != 0) imageView.setImageResource(placeholderRes)
        // Each miss queues its own download, even when the same URL is already being fetched for
        // another view.
        executor.execute { download(url, imageView) }
    }

    private fun download(url: String, imageView: ImageView) {
        // Bad URLs, timeouts after 8 s, HTTP errors and undecodable data (null bitmap) are all
        // dropped silently. Nothing is cached and the placeholder stays.
        try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                doInput = true
            }
            connection.connect()
            val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()
            if (bitmap != null) {
                memoryCache.put(url, bitmap)
                mainHandler.post {
                    // Skip views that were rebound to another URL meanwhile.
                    if (imageView.tag == url) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        } catch (_: Exception) {
        }
    }
}
