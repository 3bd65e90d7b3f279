/*
 * Draws the groups entry of the contacts list as a ContactTile with the group icon, in the ok
 * color on a background of ok at 16% alpha.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.Sym

internal class GroupsTileContent(
    private val groupCount: Int,
    private val colors: BeiColors,
    private val onOpenGroups: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Unlike the requests tile, no badgeCount is passed; groupCount appears only inside the
        // subtitle text.
        ContactTile(
            icon = Sym.group,
            title = "\u6211\u7684\u7fa4\u804a",
            subtitle = "$groupCount \u4e2a\u7fa4\u804a",
            containerColor = colors.ok.copy(alpha = 0.16f),
            contentColor = colors.ok,
            onClick = onOpenGroups,
        )
    }
}
