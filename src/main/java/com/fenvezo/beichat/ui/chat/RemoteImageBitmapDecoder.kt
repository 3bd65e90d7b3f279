/*
 * Fetches a remote image with a blocking HTTP or HTTPS read and decodes it to a Bitmap.
 */
package com.fenvezo.beichat.ui.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

// Returns null for non-HTTP(S) sources or when loading/decoding fails.
internal fun decodeRemoteImageBitmap(resolved: String?): Bitmap? {
    return runCatching {
        // Prefix checks are case-sensitive, so an uppercase scheme yields null.
        if (resolved == null || (!resolved.startsWith("http://") && !resolved.startsWith("https://"))) {
            null
        } else {
            URL(resolved).openStream().use(BitmapFactory::decodeStream)
        }
    }.getOrNull()
}
