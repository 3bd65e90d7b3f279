/*
 * Glass-style surface modifiers for Compose, built on the Haze blur library. GlassBox creates one
 * HazeState, marks its source content with it, and exposes that state to the layers above through
 * LocalHaze. Modifier.glass, liquidIsland and liquidFab read LocalHaze and blur what lies behind
 * them when it is present; otherwise they fall back to a translucent fill. liquidLens never blurs.
 * All four modifiers read the colour scheme and glass style at composition time, and all of them
 * finish with the shared glassStroke border.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeChild
import dev.chrisbanes.haze.hazeSource

/** Haze state provided by [GlassBox] so child glass surfaces can blur its source content. */
val LocalHaze = staticCompositionLocalOf<HazeState?> { null }

/**
 * 玻璃容器：[sourceContent] 作为模糊源，[content] 叠在其上，并通过 [LocalHaze] 提供模糊状态。
 */
@Composable
fun GlassBox(
    modifier: Modifier = Modifier,
    // sourceContent receives the haze source modifier; content is composed above it
    // with LocalHaze provided so glass children can blur it.
    sourceContent: @Composable BoxScope.(Modifier) -> Unit = {},
    content: @Composable BoxScope.() -> Unit = {},
) {
    // remember keeps the same HazeState across recompositions, so the source and the glass
    // children keep pointing at one shared instance.
    val state = remember { HazeState() }
    Box(modifier) {
        // The source is composed first, so it lies beneath content inside the Box. Only what the
        // caller attaches this modifier to is blurred.
        sourceContent(Modifier.hazeSource(state))
        // Only content sees this state; sourceContent still reads whatever LocalHaze value an
        // outer GlassBox provides.
        CompositionLocalProvider(LocalHaze provides state) {
            Box(Modifier.fillMaxSize(), content = content)
        }
    }
}

/**
 * 玻璃材质：有模糊源且非纯色层级时底图实时模糊（Haze）；否则退回叠色。
 * [dense] 使用更厚的透明度。
 */
fun Modifier.glass(shape: Shape, dense: Boolean = false, elevation: Dp = 14.dp, tint: Color? = null): Modifier =
    composed {
        val c = LocalBeiColors.current
        val level = LocalGlassLevel.current
        val haze = LocalHaze.current
        val baseColor = tint ?: c.glassBase
        val baseAlpha = if (dense) level.denseAlpha else level.alpha
        val flat = level == GlassLevel.Solid
        val frost = BeiTheme.glassStyle == GlassStyle.Frost
        // The shadow is added before clip so the clip cannot cut it off. A zero or negative
        // elevation skips the shadow.
        val withShadow = if (elevation > 0.dp) shadow(elevation, shape, ambientColor = c.shadow, spotColor = c.shadow) else this
        val surface = withShadow.clip(shape)
        // Live blur needs three things: a GlassBox ancestor, a non-Solid level and a positive
        // blurDp. If any one is missing, the plain fill below is used.
        if (haze != null && !flat && level.blurDp > 0f) {
            surface
                // 半透底色 + 实时模糊
                .background(
                    baseColor.copy(alpha = (baseAlpha + if (frost) 0.28f else 0.18f).coerceAtMost(0.78f)),
                    shape,
                )
                .hazeChild(
                    state = haze,
                    style = HazeStyle(
                        backgroundColor = Color.Transparent,
                        tints = listOf(HazeTint(baseColor.copy(alpha = baseAlpha * if (frost) 0.7f else 0.5f))),
                        blurRadius = (level.blurDp + if (frost) 12f else 6f).dp,
                        noiseFactor = if (frost) 0.09f else 0.05f,
                        fallbackTint = HazeTint(baseColor.copy(alpha = baseAlpha)),
                    ),
                )
        } else {
            // A Solid level uses baseAlpha unchanged. Other levels add 0.24 for Frost or 0.16
            // otherwise, capped at 0.78. For example, baseAlpha 0.5 without Frost gives 0.66, and
            // baseAlpha 0.6 with Frost gives 0.84, which is capped to 0.78.
            surface.background(
                baseColor.copy(alpha = if (flat) baseAlpha else (baseAlpha + if (frost) 0.24f else 0.16f).coerceAtMost(0.78f)),
                shape,
            )
        }.border(1.dp, glassStroke(c, dense, flat, frost), shape)
    }

/**
 * This border gradient is shared by all four modifiers. The liquid variants always pass dense and
 * flat as false. The gradient runs from the top-left corner toward infinity, so it falls along the
 * diagonal of the drawn area.
 */
private fun glassStroke(c: BeiColors, dense: Boolean, flat: Boolean, frost: Boolean = false): Brush = Brush.linearGradient(
    colorStops = *if (frost) {
        // The Frost stroke has three stops, and the top-left stop is scaled by 0.75. For example,
        // a light, non-flat stroke gives 0.55 × 0.75 = 0.4125.
        arrayOf(
            0f to Color.White.copy(alpha = (if (flat) { if (c.dark) 0.30f else 0.7f } else { if (c.dark) 0.42f else 0.55f }) * 0.75f),
            0.5f to Color.White.copy(alpha = if (c.dark) 0.04f else 0.12f),
            1f to Color.White.copy(alpha = if (c.dark) 0.12f * 0.7f else if (dense) 0.28f * 0.7f else 0.2f * 0.7f),
        )
    } else {
        // The default stroke has four stops: a bright top-left edge (0.88 in light mode), a faint
        // middle and a dimmer bottom-right end. A dense surface gets 0.28 at the end instead of
        // 0.34.
        arrayOf(
            0f to Color.White.copy(alpha = if (flat) { if (c.dark) 0.30f else 0.7f } else { if (c.dark) 0.42f else 0.88f }),
            0.22f to Color.White.copy(alpha = if (c.dark) 0.05f else 0.08f),
            0.62f to Color.White.copy(alpha = if (c.dark) 0.03f else 0.06f),
            1f to Color.White.copy(alpha = if (c.dark) 0.12f else if (dense) 0.28f else 0.34f),
        )
    },
    start = Offset.Zero,
    end = Offset.Infinite,
)

/**
 * liquid-glass 版「水汪汪」：轻透主色叠层 + 对角白色高光 + 描边，不做实时模糊。
 * [strong] 时加投影并加厚底色与高光。
 */
fun Modifier.liquidLens(shape: Shape, strong: Boolean = false): Modifier = composed {
    // liquidLens never reads LocalHaze, so it stays unblurred even inside a GlassBox.
    val c = LocalBeiColors.current
    val dark = c.dark
    val frost = BeiTheme.glassStyle == GlassStyle.Frost
    // bgAlpha：主色叠层透明度，强态更厚。
    val bgAlpha = if (strong) (if (dark) 0.22f else 0.14f) else (if (dark) 0.14f else 0.08f)
    // highlightAlpha：对角白色高光起点透明度；Frost 风格不画高光。
    val highlightAlpha = if (frost) 0f else if (strong) (if (dark) 0.14f else 0.26f) else (if (dark) 0.09f else 0.17f)
    // 投影
    (if (strong) shadow(8.dp, shape, ambientColor = c.shadow, spotColor = c.shadow) else this)
        .clip(shape)
        // 轻透覆盖
        .background(c.p.copy(alpha = bgAlpha), shape)
        // 对角高光
        .background(
            Brush.linearGradient(
                0f to Color.White.copy(alpha = highlightAlpha),
                0.4f to Color.Transparent,
            ),
            shape,
        )
        // 描边
        .border(1.dp, glassStroke(c, dense = false, flat = false, frost = frost), shape)
}

/**
 * liquid-glass 版「浮岛」：半透底色；有模糊源时实时模糊背后内容；
 * 非 Frost 风格叠一层对角白色高光；最后描边。
 */
fun Modifier.liquidIsland(shape: Shape, elevation: Dp = 8.dp): Modifier = composed {
    val c = LocalBeiColors.current
    val dark = c.dark
    val haze = LocalHaze.current
    // 暗色以卡片色为底，亮色以白色为底；Frost 风格底色更实。
    val frost = BeiTheme.glassStyle == GlassStyle.Frost
    // With Frost the fill is more opaque. For example, light mode without Frost gives white at
    // 0.60, and dark mode with Frost gives the card colour at 0.80.
    val bgAlpha = if (dark) { if (frost) 0.80f else 0.72f } else { if (frost) 0.70f else 0.60f }
    val bg = (if (dark) c.card else Color.White).copy(alpha = bgAlpha)
    (if (elevation > 0.dp) shadow(elevation, shape, ambientColor = Color.Black.copy(alpha = if (dark) 0.35f else 0.08f), spotColor = c.p.copy(alpha = if (dark) 0.25f else 0.12f)) else this)
        .clip(shape)
        .background(bg, shape)
        // 实时模糊：Frost 34dp，其他 30dp
        .let { surface ->
            if (haze != null) {
                // The same bg is passed as fallbackTint, so a surface that cannot blur looks like
                // the fill already drawn. The white tint is stronger in light mode (0.22) than in
                // dark mode (0.10).
                surface.hazeChild(
                    state = haze,
                    style = HazeStyle(
                        backgroundColor = Color.Transparent,
                        tints = listOf(HazeTint(Color.White.copy(alpha = if (dark) 0.10f else 0.22f))),
                        blurRadius = (if (frost) 34 else 30).dp,
                        noiseFactor = if (frost) 0.09f else 0.05f,
                        // 无法模糊时以底色纯色兜底
                        fallbackTint = HazeTint(bg),
                    ),
                )
            } else surface
        }
        // 对角高光，Frost 分支跳过这层。
        .let { if (frost) it else it.background(
            Brush.linearGradient(
                0f to Color.White.copy(alpha = if (dark) 0.08f else 0.20f),
                0.4f to Color.Transparent,
            ),
            shape,
        ) }
        // 描边
        .border(1.dp, glassStroke(c, dense = false, flat = false, frost = frost), shape)
}

/**
 * liquid-glass 版「FAB」：带投影的主色半透底；有模糊源时实时模糊背后内容；
 * 非 Frost 风格叠一层对角白色高光；最后描边。
 */
fun Modifier.liquidFab(shape: Shape): Modifier = composed {
    val c = LocalBeiColors.current
    val dark = c.dark
    val haze = LocalHaze.current
    // 暗色以 pc 为底，亮色以 p 为底；Frost 风格底色更实。
    val frost = BeiTheme.glassStyle == GlassStyle.Frost
    val bgAlpha =
        if (dark) { if (frost) 0.78f else 0.72f } else { if (frost) 0.48f else 0.40f }
    // Dark mode fills with pc and light mode with p. This means the spot shadow below, which is
    // always p-coloured, matches the light fill.
    val bg = (if (dark) c.pc else c.p).copy(alpha = bgAlpha)
    // Unlike the other modifiers, the FAB always casts an 8dp shadow; there is no elevation
    // parameter.
    shadow(8.dp, shape, ambientColor = Color.Black.copy(alpha = if (dark) 0.35f else 0.10f), spotColor = c.p.copy(alpha = if (dark) 0.35f else 0.20f))
        .clip(shape)
        .background(bg, shape)
        // 实时模糊：Frost 34dp，其他 30dp
        .let { surface ->
            if (haze != null) {
                // The blur radius is 34dp for Frost and 30dp otherwise. It does not depend on the
                // glass level, unlike Modifier.glass, which adds 12 or 6 to level.blurDp.
                surface.hazeChild(
                    state = haze,
                    style = HazeStyle(
                        backgroundColor = Color.Transparent,
                        // 暗色用主色着色，亮色用白色着色
                        tints = listOf(HazeTint(if (dark) c.p.copy(alpha = 0.12f) else Color.White.copy(alpha = 0.18f))),
                        blurRadius = (if (frost) 34 else 30).dp,
                        noiseFactor = if (frost) 0.09f else 0.05f,
                        fallbackTint = HazeTint(bg),
                    ),
                )
            } else surface
        }
        // 对角高光，Frost 分支跳过这层。
        .let { if (frost) it else it.background(
            Brush.linearGradient(
                0f to Color.White.copy(alpha = if (dark) 0.14f else 0.34f),
                0.45f to Color.Transparent,
            ),
            shape,
        ) }
        // 描边
        .border(1.dp, glassStroke(c, dense = false, flat = false, frost = frost), shape)
}
