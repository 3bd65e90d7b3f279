/*
 * Renders the group at a given list index through the activity's GroupRow, and opens that group on
 * the activity when the row is clicked.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.fenvezo.beichat.data.group.ChatGroup

private class GroupListItemContent(
    private val items: List<ChatGroup>,
    private val activity: GroupListActivity,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val group = items[index]
        // Keyed on activity and group, so the click lambda stays the same across recompositions
        // and is rebuilt only when either one changes.
        val onClick = remember(activity, group){
            {
                activity.openGroup(group)
            }
        }
        activity.GroupRow(group, onClick)
    }
}
