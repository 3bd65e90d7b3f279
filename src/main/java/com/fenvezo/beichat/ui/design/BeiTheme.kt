package com.fenvezo.beichat.ui.design

import androidx.compose.runtime.Composable

/**
 * Each getter reads a composition local, so it only works inside a composable and returns the
 * nearest provided value.
 */
object BeiTheme {
    val colors: BeiColors @Composable get() = localBei.current
    val glassLevel: GlassLevel @Composable get() = localGlassLevel.current
    val glassStyle: GlassStyle @Composable get() = localGlassStyle.current
    val avatarShape: AvatarShape @Composable get() = localAvatarShape.current
}
