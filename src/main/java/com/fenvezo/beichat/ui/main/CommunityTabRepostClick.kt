/*
 * Zero-argument click handler that passes the captured post to onOpenRepost when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

internal class CommunityTabRepostClick(
  private val onOpenRepost: (SpacePost) -> Unit,
  private val post: SpacePost,
) : () -> Unit {
  public override operator fun invoke() {
    onOpenRepost(post)
  }
}
