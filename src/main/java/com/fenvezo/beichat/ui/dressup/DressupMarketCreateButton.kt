/*
 * Shows a glass round add button; tapping it only asks the owning activity to open its creator
 * sheet, and the button keeps no state of its own.
 */
package com.fenvezo.beichat.ui.dressup

import androidx.compose.runtime.Composable

import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

/** 「+」按钮：打开创建 Sheet。 */
class DressupMarketCreateButton(private val activity: DressupMarketActivity) {

    @Composable
    operator fun invoke() {
        GlassCircleBtn(
            icon = Sym.add,
            onClick = { activity.openCreatorSheet() },
        )
    }
}
