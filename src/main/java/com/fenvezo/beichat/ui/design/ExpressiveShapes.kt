package com.fenvezo.beichat.ui.design

import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.graphics.Shape
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

/** A curated set of expressive container shapes for Expressive-mode surfaces. */
object ExpressiveShapes {
    /**
     * Each shape is built once, when the object is first used, and then shared.
     */
    val cookie9: Shape = wavy(9, 0.07f)
    val cookie12: Shape = wavy(12, 0.055f)
    val clover: Shape = wavy(4, 0.16f)     // four-lobed
    val burst: Shape = wavy(8, 0.10f)      // soft 8-point star
    val squircle: Shape = squircleShape
}

/**
 * 波浪圆：半径随角度按 [lobes] 个波峰起伏，[amplitude] 是波谷比外接圆缩进的比例；
 * 波峰正好碰到外接圆，第一个波峰朝上。
 */
private fun wavy(lobes: Int, amplitude: Float): Shape = GenericShape { size, _ ->
    val cx = size.width / 2f
    val cy = size.height / 2f
    val r = min(cx, cy)
    val steps = lobes * 32
    for (i in 0..steps) {
        val t = 2.0 * PI * i / steps
        // (1 + cos) / 2 runs 0..1, so the radius stays between r * (1 - amplitude) and r.
        val rr = r * (1f - amplitude + amplitude * ((1 + cos(lobes * t)) / 2).toFloat())
        val x = cx + rr * sin(t).toFloat()
        val y = cy - rr * cos(t).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    close()
}

/** 超椭圆（|x|⁴ + |y|⁴ = 1）：介于圆与圆角方形之间。 */
private val squircleShape: Shape = GenericShape { size, _ ->
    val a = size.width / 2f
    val b = size.height / 2f
    val steps = 128
    for (i in 0..steps) {
        val t = 2.0 * PI * i / steps
        val c = cos(t); val s = sin(t)
        val x = a + a * (sign(c) * abs(c).pow(0.5)).toFloat()
        val y = b + b * (sign(s) * abs(s).pow(0.5)).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    close()
}
