/*
 * Describes one tab with its label and its unselected and selected icons.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

internal data class TabSpec(
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
)
