/*
 * Checks the colour helpers. oklch turns OKLCH values into Compose sRGB colours and reduces chroma
 * to fit the gamut. hueOf maps a string to a stable hue in [0, 360). The error roles of the scheme
 * built by BeiColors.from must reach body-text contrast in both light and dark modes.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaletteTest {
    @Test
    fun oklchGivesKnownSrgbColoursAndClipsChroma() {
        val white = oklch(1f, 0f, 0f)
        // A tolerance of 0.002 allows for float rounding in the conversion.
        assertEquals(1f, white.red, 0.002f); assertEquals(1f, white.green, 0.002f); assertEquals(1f, white.blue, 0.002f)
        val black = oklch(0f, 0f, 0f)
        assertEquals(0f, black.red, 0.002f); assertEquals(0f, black.blue, 0.002f)
        // sRGB red is oklch(0.627955, 0.257683, 29.2339).
        val red = oklch(0.627955f, 0.257683f, 29.2339f, 0.5f)
        assertEquals(1f, red.red, 0.01f); assertEquals(0f, red.green, 0.01f); assertEquals(0f, red.blue, 0.01f)
        assertEquals(0.5f, red.alpha, 0.01f)
        // Far out of gamut: chroma is cut back until the colour fits, so one channel ends at a bound.
        val clipped = oklch(0.7f, 0.4f, 150f)
        val channels = listOf(clipped.red, clipped.green, clipped.blue)
        // Every channel must end inside [0, 1].
        assertTrue(channels.all { it in 0f..1f })
        assertTrue(channels.any { it < 0.01f || it > 0.99f })
    }

    @Test
    fun hueOfIsAStableHashInRange() {
        // "a" maps to 97 and the empty string to 0, which pins the hash so that any change to
        // hueOf shows up here.
        assertEquals(97f, hueOf("a"))
        assertEquals(0f, hueOf(""))
        assertEquals(hueOf("北辽用户"), hueOf("北辽用户"))
        // A long input whose hash can overflow Int must still land in range.
        assertTrue(hueOf("a much longer nickname that overflows the hash").let { it >= 0f && it < 360f })
    }

    @Test
    fun errorRolesContrastWithTheirTextInBothModes() {
        // WCAG contrast ratio; 4.5 is the floor for body text.
        fun contrast(a: Color, b: Color) = (maxOf(a.luminance(), b.luminance()) + 0.05f) / (minOf(a.luminance(), b.luminance()) + 0.05f)
        for (dark in listOf(false, true)) {
            // The same hue is checked in both modes.
            val scheme = BeiColors.from(262f, dark).toScheme()
            assertTrue("error, dark=$dark", contrast(scheme.error, scheme.onError) >= 4.5f)
            assertTrue("errorContainer, dark=$dark", contrast(scheme.errorContainer, scheme.onErrorContainer) >= 4.5f)
        }
    }
}
