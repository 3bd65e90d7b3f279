package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.SectionLabel

/** 「群聊」分段标题 */
public val groupChatSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("群聊")
}
