/*
 * Renders the appearance card: one row opens the appearance sheet by setting showAppearanceSheet
 * on the activity, followed by the activity's own dark-mode and avatar-shape rows, separated by
 * CardDivider.
 */
package com.fenvezo.beichat.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

internal class AppearanceCardItem(
    private val activity: SettingsActivity,
    private val colors: BeiColors,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            BeiListRow(
                icon = Sym.palette,
                title = "主题与玻璃",
                subtitle = "主题色 · 液态/毛砂 · 通透度",
                onClick = { activity.showAppearanceSheet = true },
            )
            activity.CardDivider(colors)
            // SettingsActivity builds both of these rows itself; this card only sets their order.
            activity.DarkModeRow(colors)
            activity.CardDivider(colors)
            activity.AvatarShapeRow(colors)
        }
    }
}
