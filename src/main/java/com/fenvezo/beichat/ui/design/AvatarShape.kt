/*
 * Avatar shape choices, each pairing a display label with a Compose Shape.
 */
package com.fenvezo.beichat.ui.design

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/**
 * Appearance persists the ordinal, so reordering entries changes saved choices.
 */
enum class AvatarShape(val label: String, val shape: Shape) {
    Circle("圆形", CircleShape),
    Cookie("曲奇", ExpressiveShapes.cookie9),
    Squircle("超椭圆", ExpressiveShapes.squircle),
    Clover("四叶", ExpressiveShapes.clover)
}
