/*
 * When invoked, passes its post to SpaceActivity.toggleLike, so a like toggle can be used as a
 * plain callback.
 */
package com.fenvezo.beichat.ui.space

import com.fenvezo.beichat.data.space.SpacePost

internal class ToggleLikeAction(
    private val activity: SpaceActivity,
    private val post: SpacePost,
) : () -> Unit {
    override fun invoke() { activity.toggleLike(post) }
}
