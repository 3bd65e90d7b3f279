/*
 * Downloads an image synchronously over HTTP or HTTPS and decodes it into a Bitmap.
 */
package com.fenvezo.beichat.ui.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

// Returns null for non-HTTP(S) sources or when loading/decoding fails.
internal fun decodeImagePreviewBitmap(resolved: String?): Bitmap? {
    return runCatching {
        if (resolved == null || (!resolved.startsWith("http://") && !resolved.startsWith("https://"))) {
            null
        } else {
            // The stream is closed by use even if decoding throws.
            URL(resolved).openStream().use(BitmapFactory::decodeStream)
        }
    }.getOrNull()
}
