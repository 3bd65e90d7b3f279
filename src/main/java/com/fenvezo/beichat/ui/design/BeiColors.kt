/*
 * Builds a full color set from one hue, with fixed recipes for light and dark mode, and derives
 * per-contact avatar and sender colors from a second hue. The factory from picks one of two
 * constructor calls by the dark flag, so every stored color is computed once there. errC and the
 * three per-hue helpers compute their color on each call instead.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.ui.graphics.Color

/**
 * BeiColors —— 由一个 oklch hue 推导出整套配色（浅色/深色两套），
 * 让应用随选定的色调染色。
 */
data class BeiColors(
    val hue: Float,
    val dark: Boolean,
    // 主结构色
    val p: Color, val onP: Color,
    val pc: Color, val onPc: Color,
    val sc: Color, val onSc: Color,
    val t: Color, val tc: Color, val onTc: Color,
    // 表面梯 M3
    val s: Color, val card: Color,
    val bin: Color, val s1: Color,
    val s2: Color, val s3: Color,
    val s4: Color,
    // 文字与线
    val onS: Color, val onSv: Color,
    val ol: Color,
    // 反色
    val inv: Color, val onInv: Color,
    // 语义
    val err: Color, val ok: Color, val warn: Color,
    // 玻璃表面
    val glassBase: Color, val rim: Color, val rim2: Color, val shadow: Color,
) {
    // 语义色派生
    val errC: Color get() = err.copy(alpha = 0.14f)

    /** 按联系人 hue 取头像/发送者颜色 */
    fun avatarBg(hue: Float): Color = if (dark) oklch(0.42f, 0.09f, hue) else oklch(0.87f, 0.075f, hue)
    /**
     * Mirrors avatarBg: its first oklch argument is high where avatarBg's is low (0.93 vs 0.42 in
     * dark, 0.34 vs 0.87 in light), so the pair stays far apart in either mode.
     */
    fun avatarFg(hue: Float): Color = if (dark) oklch(0.93f, 0.05f, hue) else oklch(0.34f, 0.1f, hue)
    /**
     * Uses only the passed hue and the dark flag, not the hue field, so a contact's color does not
     * change with the theme hue.
     */
    fun senderColor(hue: Float): Color = if (dark) oklch(0.80f, 0.10f, hue) else oklch(0.50f, 0.13f, hue)

    companion object {
        fun from(hue: Float, dark: Boolean): BeiColors {
            // Second hue for t, tc and onTc, offset by 70: hue 300 gives 370. It is not wrapped
            // into 0..360 here.
            val h2 = hue + 70f
            // In both branches err, ok and warn use fixed hues (27 or 25, 150, 85), so they do not
            // follow the theme hue.
            return if (!dark) {
                BeiColors(
                    hue = hue, dark = false,
                    p = oklch(0.53f, 0.17f, hue), onP = Color.White,
                    pc = oklch(0.91f, 0.065f, hue),
                    onPc = oklch(0.30f, 0.10f, hue),
                    sc = oklch(0.925f, 0.035f, hue),
                    onSc = oklch(0.30f, 0.045f, hue),
                    t = oklch(0.56f, 0.13f, h2),
                    tc = oklch(0.91f, 0.06f, h2),
                    onTc = oklch(0.32f, 0.09f, h2),
                    s = oklch(0.972f, 0.012f, hue), card = Color.White,
                    bin = Color.White, s1 = oklch(0.962f, 0.013f, hue),
                    s2 = oklch(0.948f, 0.016f, hue),
                    s3 = oklch(0.932f, 0.018f, hue),
                    s4 = oklch(0.912f, 0.020f, hue),
                    onS = oklch(0.21f, 0.020f, hue),
                    onSv = oklch(0.46f, 0.025f, hue),
                    ol = oklch(0.87f, 0.015f, hue),
                    inv = oklch(0.29f, 0.015f, hue), onInv = oklch(0.95f, 0.010f, hue),
                    err = oklch(0.56f, 0.20f, 27f), ok = oklch(0.68f, 0.17f, 150f),
                    warn = oklch(0.75f, 0.15f, 85f),
                    glassBase = oklch(0.985f, 0.014f, hue), rim = Color.White.copy(alpha = 0.95f),
                    rim2 = oklch(0.72f, 0.12f, hue, 0.34f),
                    shadow = oklch(0.32f, 0.09f, hue, 0.28f),
                )
            } else {
                // In this branch s and s1 to s4 rise in the first argument from 0.165 to 0.290,
                // while in light mode they fall from 0.972 to 0.912. Here card and bin are tinted
                // instead of plain white.
                BeiColors(
                    hue = hue, dark = true,
                    p = oklch(0.80f, 0.12f, hue), onP = oklch(0.25f, 0.08f, hue),
                    pc = oklch(0.37f, 0.09f, hue),
                    onPc = oklch(0.92f, 0.05f, hue),
                    sc = oklch(0.34f, 0.035f, hue),
                    onSc = oklch(0.90f, 0.03f, hue),
                    t = oklch(0.80f, 0.10f, h2),
                    tc = oklch(0.38f, 0.08f, h2),
                    onTc = oklch(0.92f, 0.05f, h2),
                    s = oklch(0.165f, 0.012f, hue), card = oklch(0.215f, 0.015f, hue),
                    bin = oklch(0.270f, 0.016f, hue),
                    s1 = oklch(0.200f, 0.013f, hue),
                    s2 = oklch(0.225f, 0.014f, hue),
                    s3 = oklch(0.255f, 0.015f, hue),
                    s4 = oklch(0.290f, 0.016f, hue),
                    onS = oklch(0.93f, 0.010f, hue),
                    onSv = oklch(0.76f, 0.020f, hue),
                    ol = oklch(0.34f, 0.015f, hue),
                    inv = oklch(0.92f, 0.010f, hue), onInv = oklch(0.22f, 0.020f, hue),
                    err = oklch(0.72f, 0.16f, 25f), ok = oklch(0.72f, 0.15f, 150f),
                    warn = oklch(0.80f, 0.13f, 85f),
                    glassBase = oklch(0.260f, 0.022f, hue), rim = Color.White.copy(alpha = 0.48f),
                    rim2 = oklch(0.72f, 0.12f, hue, 0.26f),
                    shadow = Color.Black.copy(alpha = 0.65f),
                )
            }
        }
    }
}
