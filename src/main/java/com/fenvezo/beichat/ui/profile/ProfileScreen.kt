/*
 * Composes the profile screen from ProfileActivity's own composables. GlassBox takes the scrolling
 * profile as its source content, and the top bar, the sheets and the optional delete-friend dialog
 * are layered over it.
 */
package com.fenvezo.beichat.ui.profile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.GlassBox

/**
 * 背景 + GlassBox：AmbientPage 承载个人资料滚动内容，前景为顶栏与各组件。
 */
internal class ProfileScreen(private val activity: ProfileActivity) {

    /**
     * Holds no state of its own. Everything shown is read from activity on each recomposition.
     */
    @Composable
    fun Content() {
        GlassBox(
            modifier = Modifier.fillMaxSize(),
            sourceContent = { hazeMod ->
                AmbientPage(modifier = hazeMod) {
                    // The scrolling profile is drawn as the background through hazeMod, so the
                    // foreground sits over it.
                    activity.ProfileScroll()
                }
            },
            content = {
                activity.ProfileTopBar()
                activity.Sheets()
                if (activity.confirmDeleteFriend) { activity.DeleteFriendDialog() }
            },
        )
    }
}
