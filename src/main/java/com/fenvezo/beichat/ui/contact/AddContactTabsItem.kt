/*
 * Shows the add-contact tab selector as one lazy list item, forwarding tab and onTabChange
 * unchanged.
 */
package com.fenvezo.beichat.ui.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiSegTabs

@Suppress("UNUSED_PARAMETER", "FunctionName")
class AddContactTabsItem(
    private val tab: Int,
    private val onTabChange: (Int) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // tab indexes these labels in order, so 0 is number search and 2 shows the user's own
        // code.
        BeiSegTabs(
            listOf("搜号码", "扫北辽码", "我的北辽码"),
            tab,
            onTabChange,
        )
    }
}
