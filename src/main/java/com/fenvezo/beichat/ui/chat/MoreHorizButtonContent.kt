/*
 * Supplies a composable slot drawing a glass circle button with Sym.moreHoriz; clicking it calls
 * onOpenPeerProfile directly.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

internal class MoreHorizButtonContent(
    private val onOpenPeerProfile: () -> Unit
) : @Composable() (() -> Unit) {

    @Composable
    override fun invoke() {
        GlassCircleBtn(
            icon = Sym.moreHoriz,
            onClick = onOpenPeerProfile
        )
    }
}
