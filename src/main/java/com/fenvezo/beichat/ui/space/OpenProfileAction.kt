/*
 * When invoked as a callback, opens the profile screen of the post's author, built with
 * ProfileActivity.intent from the post's userId.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.profile.ProfileActivity

internal class OpenProfileAction(
    private val activity: SpaceActivity,
    private val post: SpacePost,
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(ProfileActivity.intent(activity, post.userId))
    }
}
