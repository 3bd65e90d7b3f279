/*
 * Zero-argument click handler that passes the captured post to onToggleLike when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

internal class CommunityTabLikeClick(
  private val onToggleLike: (SpacePost) -> Unit,
  private val post: SpacePost,
) : () -> Unit {
  public override operator fun invoke() {
    onToggleLike(post)
  }
}
