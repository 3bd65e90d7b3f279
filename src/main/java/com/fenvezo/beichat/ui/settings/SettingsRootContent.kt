package com.fenvezo.beichat.ui.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.GlassBox

/**
 * Root of the settings screen: the settings content inside a full-size GlassBox.
 */
@Composable
internal fun SettingsRootContent(
    activity: SettingsActivity,
    initialSection: String,
) {
    // The colors are read once from the theme and passed down to the settings content.
    val colors = BeiTheme.colors
    GlassBox(Modifier.fillMaxSize(), {}) {
        activity.SettingsContent(colors, initialSection)
    }
}
