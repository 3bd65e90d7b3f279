package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.SectionLabel

/** 「好友」分段标题 */
public val friendSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("好友")
}
