package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.SectionLabel

/**
 * Each section label lambda is created once and shared wherever that label appears.
 */
object MessagesTabLabels {
    @JvmField
    var pinnedSectionLabel: @Composable LazyItemScope.() -> Unit = @Composable {
        SectionLabel("置顶")
    }

    @JvmField
    var recentSectionLabel: @Composable LazyItemScope.() -> Unit = @Composable {
        SectionLabel("最近")
    }
}
