/*
 * Composes the group list and, once, opens the create or join sheet chosen by the action it was
 * launched with.
 */
package com.fenvezo.beichat.ui.group

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

internal class GroupListLaunchContent(
    private val action: String?,
    private val activity: GroupListActivity,
) {

    @Composable
    operator fun invoke() {
        // Opens the sheet requested by the launch action once, on first composition
        LaunchedEffect(Unit) {
            // Any other action, including null, opens no sheet and only shows the list.
            when (action) {
                GroupListActivity.ACTION_CREATE -> activity.createSheetVisible = true
                GroupListActivity.ACTION_JOIN -> activity.joinSheetVisible = true
            }
        }
        // The list composes on every call whatever the action; the effect only sets a flag on the
        // activity.
        activity.GroupListContent()
    }
}
