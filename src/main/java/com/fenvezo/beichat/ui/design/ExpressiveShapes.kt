package com.fenvezo.beichat.ui.design

import androidx.compose.ui.graphics.Shape

/** A curated set of expressive container shapes for Expressive-mode surfaces. */
object ExpressiveShapes {
    /**
     * Each shape is built once, when the object is first used, and then shared.
     */
    val Cookie9: Shape = wavy(9, 0.07f)
    val Cookie12: Shape = wavy(12, 0.055f)
    val Clover: Shape = wavy(4, 0.16f)     // four-lobed
    val Burst: Shape = wavy(8, 0.10f)      // soft 8-point star
    val Squircle: Shape = squircleShape
}
