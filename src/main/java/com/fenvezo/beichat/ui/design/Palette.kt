/*
 * Builds Compose colors from OKLCH values and offers hue and luminance helpers. oklch converts to
 * linear sRGB through toLinearRgb. If any channel fails the gamut test, it binary-searches a lower
 * chroma at the same lightness and hue, then sRGB-encodes each channel. SEEDS lists the selectable
 * theme hues, and hueOf maps any string to a hue deterministically.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.ui.graphics.Color
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/** 一个可选的主题色：oklch 色相与显示名。 */
data class Seed(val hue: Float, val label: String)

val SEEDS: List<Seed> = listOf(
    Seed(262f, "冰川蓝"),
    Seed(160f, "松针绿"),
    Seed(48f, "落日橙"),
    Seed(305f, "暮山紫"),
    Seed(355f, "樱花粉"),
    Seed(205f, "湖水青"),
)

/** OKLab/OKLCH -> sRGB, with gamut clipping. */
private const val GAMMA_COEF = 0.41666666666666667f

/**
 * sRGB transfer curve, after clamping to 0..1: a linear segment near zero and a power curve above
 * it.
 */
private fun encodeGamma(v: Float): Float {
    val c = v.coerceIn(0f, 1f)
    return if (c <= 0.0031308f) c * 12.92f else (1.055f * c.toDouble().pow(GAMMA_COEF.toDouble()).toFloat()) - 0.055f
}

/**
 * Turns hue and chroma into OKLab a and b, cubes the LMS values, and mixes them into linear RGB;
 * the result may fall outside 0..1.
 */
private fun toLinearRgb(l: Float, c: Float, h: Float): FloatArray {
    val a = c * cos(h / 180f * PI).toFloat()
    val b = c * sin(h / 180f * PI).toFloat()
    val l_ = l + 0.3963377774f * a + 0.2158037573f * b
    val m_ = l - 0.1055613458f * a - 0.0638541728f * b
    val s_ = l - 0.0894841775f * a - 1.2914855480f * b
    val l3 = l_ * l_ * l_; val m3 = m_ * m_ * m_; val s3 = s_ * s_ * s_
    val r = +4.0767416621f * l3 - 3.3077115913f * m3 + 0.2309699292f * s3
    val g = -1.2684380046f * l3 + 2.6097574011f * m3 - 0.3413193965f * s3
    val bl = -0.0041960863f * l3 - 0.7034186147f * m3 + 1.7076147010f * s3
    return floatArrayOf(r, g, bl)
}

/** OKLCH([l] 0..1, [c] 0..~0.4, [h] 0..360, [alpha] 0..1) -> Compose [Color]. */
fun oklch(l: Float, c: Float, h: Float, alpha: Float = 1f): Color {
    val lin = toLinearRgb(l, c, h)
    var rgb = if (inGamut(lin)) lin else {
        // Binary search for the largest in-gamut chroma.
        var lo = 0f; var hi = c
        // lo only moves to midpoints that pass the gamut test, so the result uses the last passing
        // chroma, or 0 if none passed.
        repeat(14) { val m = (lo + hi) / 2f; if (inGamut(toLinearRgb(l, m, h))) lo = m else hi = m }
        toLinearRgb(l, lo, h)
    }
    return Color(encodeGamma(rgb[0]), encodeGamma(rgb[1]), encodeGamma(rgb[2]), alpha.coerceIn(0f, 1f))
}

/** Stable hash of [seed] -> hue in 0..359. */
fun hueOf(seed: String): Float {
    var h = 0
    // The mask clears the sign bit, so h % 360 stays in 0..359; for example, "ab" gives 97*31+98 =
    // 3105, which becomes 225.
    for (ch in seed) h = (h * 31 + ch.code) and 0x7fffffff
    return (h % 360).toFloat()
}

/** Rec.709 luminance in cube-root space. */
fun luminanceOf(color: Color): Double = Math.cbrt(0.2126 * color.red + 0.7152 * color.green + 0.0722 * color.blue)

/**
 * Takes the absolute value, truncates it, then clamps; -3.7 with a range of 0..2 gives 2.
 */
fun clampChannel(v: Float, lo: Int, hi: Int): Int = abs(v).toInt().coerceIn(lo, hi)

/**
 * A 0.0005 slack keeps rounding noise from counting as out of gamut; encodeGamma clamps the
 * remainder.
 */
private fun inGamut(rgb: FloatArray): Boolean = rgb.all { it >= -0.0005f && it <= 1.0005f }
