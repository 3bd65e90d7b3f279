/*
 * Draws the friend-requests entry of the contacts list as a ContactTile with the howToReg icon, in
 * the p color on a background of p at 16% alpha.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.Sym

internal class FriendRequestsTileContent(
    private val colors: BeiColors,
    private val friendRequestCount: Int,
    private val onOpenFriendRequests: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // friendRequestCount becomes the tile's badgeCount, and onOpenFriendRequests is passed on
        // unchanged as the click handler.
        ContactTile(
            icon = Sym.howToReg,
            title = "\u65b0\u7684\u670b\u53cb",
            containerColor = colors.p.copy(alpha = 0.16f),
            contentColor = colors.p,
            badgeCount = friendRequestCount,
            onClick = onOpenFriendRequests,
        )
    }
}
