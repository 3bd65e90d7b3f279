/*
 * Zero-argument click handler that passes the captured post's userId to onAuthorClick.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

internal class CommunityTabAuthorClick(
  private val onAuthorClick: (Long) -> Unit,
  private val post: SpacePost,
) : () -> Unit {
  public override operator fun invoke() {
    onAuthorClick(post.userId)
  }
}
