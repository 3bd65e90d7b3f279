/*
 * Zero-argument click handler that passes the captured post to onOpenPostManage when invoked.
 */
package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

internal class CommunityTabManageClick(
  private val onOpenPostManage: (SpacePost) -> Unit,
  private val post: SpacePost,
) : () -> Unit {
  public override operator fun invoke() {
    onOpenPostManage(post)
  }
}
