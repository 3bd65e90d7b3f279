/*
 * Runs the blocking preview decode inside a Compose produceState scope.
 */
package com.fenvezo.beichat.ui.chat

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Bitmap?>.loadImagePreviewBitmap(resolved: String?) {
    // Decoding on IO keeps the network read off the caller's dispatcher.
    value = withContext(Dispatchers.IO) {
        decodeImagePreviewBitmap(resolved)
    }
}
