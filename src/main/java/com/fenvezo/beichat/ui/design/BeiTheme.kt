/*
 * Reads the current colors, glass settings and avatar shape from composition locals; the getters
 * are composable, so call them during composition.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.runtime.Composable

object BeiTheme {
    val colors: BeiColors @Composable get() = LocalBeiColors.current
    val glassLevel: GlassLevel @Composable get() = LocalGlassLevel.current
    val glassStyle: GlassStyle @Composable get() = LocalGlassStyle.current
    val avatarShape: AvatarShape @Composable get() = LocalAvatarShape.current
}
