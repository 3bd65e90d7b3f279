package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenvezo.beichat.data.group.ChatGroup

internal class ForwardGroupItem(
    private val groups: List<ChatGroup>,
    private val onForwardToGroup: (ChatGroup) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid index into groups. Each row gets its own action bound to this group,
        // so a click forwards the right one.
        val group = groups[index]
        ForwardRow(
            group.name,
            null,
            true,
            ForwardToGroupAction(
                onForwardToGroup = onForwardToGroup,
                group = group
            )
        )
    }
}
