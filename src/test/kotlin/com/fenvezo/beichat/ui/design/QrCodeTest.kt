/*
 * Round-trips a payload through QrCode.encodeBitmap and decodeBitmap with native Robolectric
 * graphics, so real pixels are drawn and then read. It also checks that normalizePayload reduces
 * both the add link and a padded bare id to the id, and that a blank image decodes to null.
 */
package com.fenvezo.beichat.ui.design

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeTest {
    @Test
    fun encodedCodeDecodesToItsPayloadAndNormalizesToTheId() {
        // The title's initial is drawn over the centre of the code, which must still decode.
        val bitmap = QrCode.encodeBitmap("beichat://add/100234", 480, 0xFF3355AA.toInt(), "北辽")
        val raw = QrCode.decodeBitmap(bitmap)
        assertEquals("beichat://add/100234", raw)
        assertEquals("100234", QrCode.normalizePayload(raw!!))
        // A bare id with spaces around it is trimmed to the same id.
        assertEquals("100234", QrCode.normalizePayload("  100234 "))

        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.WHITE) }
        assertNull(QrCode.decodeBitmap(blank))
    }
}
