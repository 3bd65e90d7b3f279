/*
 * Glass presets: label, normal and dense alpha, and blur radius in dp.
 */
package com.fenvezo.beichat.ui.design

enum class GlassLevel(val label: String, val alpha: Float, val denseAlpha: Float, val blurDp: Float) {
    Clear("通透", 0.18f, 0.30f, 18f),
    Standard("标准", 0.34f, 0.48f, 26f),
    Solid("实色", 0.94f, 0.96f, 0f),
}
