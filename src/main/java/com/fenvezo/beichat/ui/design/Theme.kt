/*
 * Builds the app's Compose theme. It decides light or dark from an appearance setting, gets color
 * tokens from BeiColors.from using the seed hue, and fades them over 450 ms. It then provides them
 * as CompositionLocals and, through toScheme, as a Material 3 ColorScheme. The font family,
 * typography scale and corner shapes are fixed values passed to MaterialTheme with that scheme.
 * The Appearance overload only works out dark mode and hands everything to the seed overload,
 * which also sets the contrast of the status and navigation bar icons after each composition.
 */
package com.fenvezo.beichat.ui.design

import android.app.Activity
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.fenvezo.beichat.R

// CompositionLocals — read via LocalBeiColors.current and the like
val LocalBeiColors = compositionLocalOf { BeiColors.from(262f, false) }
/**
 * These default values reach a reader only when no BeiLiaoTheme provider sits above it in the
 * composition.
 */
val LocalGlassLevel = compositionLocalOf { GlassLevel.Standard }
val LocalGlassStyle = compositionLocalOf { GlassStyle.Liquid }
val LocalAvatarShape = compositionLocalOf { AvatarShape.Circle }

// ── Font ──
val BeiFont = FontFamily(
    Font(R.font.beichat_sans_regular, FontWeight.Normal),
    Font(R.font.beichat_sans_medium, FontWeight.Medium),
    Font(R.font.beichat_sans_medium, FontWeight.SemiBold),
    Font(R.font.beichat_sans_bold, FontWeight.Bold),
    Font(R.font.beichat_sans_bold, FontWeight.ExtraBold),
    Font(R.font.beichat_sans_bold, FontWeight.Black),
)

/**
 * beis takes the size in sp, the weight, a line-height multiplier and an optional letter spacing
 * in sp. For example, bodyLarge gets 16 × 1.55 = 24.8 sp of line height.
 */
val BeiTypography = Typography(
    displayLarge = beis(48, FontWeight.Bold, 1.1f, -0.5f),
    displayMedium = beis(40, FontWeight.Bold, 1.1f, -0.4f),
    displaySmall = beis(34, FontWeight.Bold, 1.15f, -0.3f),
    headlineLarge = beis(30, FontWeight.Bold, 1.2f, -0.3f),
    headlineMedium = beis(26, FontWeight.Bold, 1.25f, -0.2f),
    headlineSmall = beis(22, FontWeight.Medium, 1.3f),
    titleLarge = beis(20, FontWeight.Medium, 1.3f),
    titleMedium = beis(16, FontWeight.Medium, 1.4f),
    titleSmall = beis(14, FontWeight.Medium, 1.4f),
    bodyLarge = beis(16, FontWeight.Normal, 1.55f),
    bodyMedium = beis(14, FontWeight.Normal, 1.5f),
    bodySmall = beis(12, FontWeight.Normal, 1.45f),
    labelLarge = beis(14, FontWeight.Medium, 1.3f),
    labelMedium = beis(12, FontWeight.Medium, 1.3f),
    labelSmall = beis(11, FontWeight.Medium, 1.3f),
)

/**
 * The line height is the font size times lh, so 14 with 1.5 gives 21 sp. Center alignment with
 * Trim.None splits the extra leading evenly above and below the glyphs, including on the first and
 * last lines.
 */
private fun beis(size: Int, weight: FontWeight, lh: Float, ls: Float = 0f) = TextStyle(
    fontSize = size.sp, fontWeight = weight, fontFamily = BeiFont,
    letterSpacing = ls.sp,
    lineHeight = (size * lh).sp,
    lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)
)

/** 单独取用的文字样式（不经 MaterialTheme 的场合）。 */
object BeiType {
    // Caption has the same size and weight as bodySmall but looser spacing: 12 × 1.5 = 18 sp,
    // against 17.4 sp.
    val Caption: TextStyle = beis(12, FontWeight.Normal, 1.5f)
}

/**
 * 不随主题色变化的固定配色，供没有接入 BeiTheme 的旧页面使用。
 */
object AppColors {
    /**
     * These values ignore the seed hue and dark mode, so they don't change when the user changes
     * the theme.
     */
    val Primary = Color(0xFF3B82F6)
    val TextPrimary = Color(0xFF1F2A30)
    val TextHint = Color(0xFF9AA5AB)
}

// ── Shapes — soft ──
val BeiShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(22.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

@Composable
fun BeiLiaoTheme(appearance: Appearance, content: @Composable () -> Unit) {
    val systemDark = isSystemInDarkTheme()
    // isSystemInDarkTheme is read before the when, whatever the mode. This keeps the composable
    // call order stable when the user switches between Dark, Light and System.
    val dark = when (appearance.darkMode) {
        DarkMode.Dark -> true
        DarkMode.Light -> false
        DarkMode.System -> systemDark
    }
    BeiLiaoTheme(appearance.seed, dark, appearance.glass, appearance.glassStyle, appearance.avatarShape, content)
}

@Composable
fun BeiLiaoTheme(
    seed: Float, dark: Boolean,
    level: GlassLevel = GlassLevel.Standard,
    style: GlassStyle = GlassStyle.Liquid,
    shape: AvatarShape = AvatarShape.Circle,
    content: @Composable () -> Unit
) {
    // Keyed on seed and dark only. Changing the glass level, glass style or avatar shape reuses
    // the same tokens.
    val tok = remember(seed, dark) { BeiColors.from(seed, dark) }
    // Only these 16 roles animate. Roles left out, such as t, tc, onTc, inv, onInv, err and ol,
    // keep tok's values through copy. Each animateColor call holds its own animation state, so the
    // calls must stay unconditional and in a fixed order.
    val anim = tok.copy(
        p = tok.p.animateColor(), onP = tok.onP.animateColor(), pc = tok.pc.animateColor(), onPc = tok.onPc.animateColor(),
        sc = tok.sc.animateColor(), onSc = tok.onSc.animateColor(), s = tok.s.animateColor(), card = tok.card.animateColor(),
        bin = tok.bin.animateColor(), s1 = tok.s1.animateColor(), s2 = tok.s2.animateColor(), s3 = tok.s3.animateColor(),
        s4 = tok.s4.animateColor(), onS = tok.onS.animateColor(), onSv = tok.onSv.animateColor(), glassBase = tok.glassBase.animateColor()
    )

    // Sync status/nav bar appearance with theme
    val view = LocalView.current
    // isInEditMode is true in layout previews, where there is no real window to change.
    if (!view.isInEditMode) {
        SideEffect {
            // If the view's context is not directly an Activity, the bars are left as they are.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            val insetsController = WindowCompat.getInsetsController(window, view)
            // Light bar appearance means dark icons, so it is turned on only for the light theme.
            insetsController.isAppearanceLightStatusBars = !dark
            insetsController.isAppearanceLightNavigationBars = !dark
        }
    }

    // LocalBeiColors gets the animated tokens, so custom components fade in step with MaterialTheme.
    // Roles that toScheme derives from hue and dark still switch at once.
    CompositionLocalProvider(LocalBeiColors provides anim, LocalGlassLevel provides level, LocalGlassStyle provides style, LocalAvatarShape provides shape) {
        // toScheme runs on the animated tokens each time the composition updates during the fade,
        // so Material components change color at the same pace.
        MaterialTheme(colorScheme = anim.toScheme(), shapes = BeiShapes, typography = BeiTypography, content = content)
    }
}

/**
 * Each color gets its own 450 ms tween toward the latest target. A new target in the middle of a
 * fade continues smoothly from the current color.
 */
@Composable
private fun Color.animateColor() = animateColorAsState(this, tween(450), label = "c").value

/**
 * Roles that BeiColors doesn't hold are built with oklch from the token hue, using one set of
 * constants for dark and another for light. Tertiary text uses hue + 70. The error roles use a
 * fixed 25, so they look the same for every seed.
 */
fun BeiColors.toScheme(): ColorScheme {
    val inversePrimary = if (dark) oklch(0.53f, 0.17f, hue) else oklch(0.80f, 0.12f, hue)
    val secondary = if (dark) oklch(0.80f, 0.05f, hue) else oklch(0.48f, 0.05f, hue)
    val onSec = if (dark) oklch(0.25f, 0.03f, hue) else Color.White
    val onTert = if (dark) oklch(0.25f, 0.06f, hue + 70f) else Color.White
    val onErr = if (dark) oklch(0.25f, 0.08f, 25f) else Color.White
    val errC = if (dark) oklch(0.35f, 0.10f, 25f) else oklch(0.92f, 0.05f, 25f)
    val onErrC = if (dark) oklch(0.92f, 0.05f, 25f) else oklch(0.35f, 0.12f, 25f)
    val outline = oklch(if (dark) 0.55f else 0.62f, 0.02f, hue)
    // The bright and dim surfaces swap ends by mode: in dark, the brightest is s4 and the dimmest
    // is s; in light it is the other way round.
    val sBright = if (dark) s4 else s
    val sDim = if (dark) s else s4
    return ColorScheme(
        primary = p, onPrimary = onP, primaryContainer = pc, onPrimaryContainer = onPc,
        inversePrimary = inversePrimary,
        secondary = secondary, onSecondary = onSec, secondaryContainer = sc, onSecondaryContainer = onSc,
        tertiary = t, onTertiary = onTert, tertiaryContainer = tc, onTertiaryContainer = onTc,
        background = s, onBackground = onS,
        surface = s, onSurface = onS,
        surfaceVariant = s3, onSurfaceVariant = onSv,
        surfaceTint = p,
        inverseSurface = inv, inverseOnSurface = onInv,
        error = err, onError = onErr,
        errorContainer = errC, onErrorContainer = onErrC,
        outline = outline, outlineVariant = ol, scrim = Color.Black,
        surfaceBright = sBright, surfaceDim = sDim,
        surfaceContainer = s2, surfaceContainerHigh = s3, surfaceContainerHighest = s4,
        surfaceContainerLow = s1, surfaceContainerLowest = card
    )
}
