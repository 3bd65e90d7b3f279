/*
 * Renders one settings card with a fixed version label, and tapping it sets the activity's
 * activeSheetState to "about".
 */
package com.fenvezo.beichat.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiListRow
import com.fenvezo.beichat.ui.design.Sym

internal class AboutItem(private val activity: SettingsActivity) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        activity.SettingsCard {
            BeiListRow(Sym.info, "关于北辽", value = "v2.4.6", onClick = { activity.activeSheetState = "about" })
        }
    }
}
