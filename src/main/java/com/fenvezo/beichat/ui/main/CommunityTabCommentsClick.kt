/*
 * Zero-argument click handler that hands the captured post to onOpenComments when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

internal class CommunityTabCommentsClick(
  private val onOpenComments: (SpacePost) -> Unit,
  private val post: SpacePost,
) : () -> Unit {
  public override operator fun invoke() {
    onOpenComments(post)
  }
}
