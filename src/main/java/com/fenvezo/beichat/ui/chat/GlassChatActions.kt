/*
 * Draws up to two round glass buttons in a row: a campaign-icon button when onOpenNotice is set,
 * an 8dp gap, then a groups-icon button when onOpenMembers is set.
 */
package com.fenvezo.beichat.ui.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

internal class GlassChatActions(private val onOpenNotice: (() -> Unit)?, private val onOpenMembers: (() -> Unit)?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        onOpenNotice?.let { onOpen ->
            GlassCircleBtn(icon = Sym.campaign, onClick = onOpen)
        }
        // The spacer is drawn even when one or both buttons are absent, so a lone button still
        // carries the 8dp gap.
        Spacer(Modifier.width(8.dp))
        onOpenMembers?.let { onOpen ->
            GlassCircleBtn(icon = Sym.groups, onClick = onOpen)
        }
    }
}
