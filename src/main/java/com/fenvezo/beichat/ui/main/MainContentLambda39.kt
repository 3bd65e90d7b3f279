/*
 * Captures the feed posts, the own profile values, the feed callbacks and the column spacing. On
 * each invocation it forwards them unchanged, followed by the Composer and change mask, to
 * mainContent39. The per-post callbacks have the same (SpacePost) -> Unit shape that the
 * CommunityTab click classes wrap around a single post. onSpaceAuthorClick takes a Long, matching
 * CommunityTabAuthorClick's target.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.space.SpacePost

internal class MainContentLambda39(
    private val `$spacePostsFeed`: List<SpacePost>,
    private val `$selfId`: Long,
    private val `$selfNickname`: String,
    private val `$selfAvatar`: String,
    private val `$onOpenQr`: () -> Unit,
    private val `$onSpaceRefresh`: () -> Unit,
    private val `$onSpaceLoadMore`: () -> Unit,
    private val `$onSpaceToggleLike`: (SpacePost) -> Unit,
    private val `$onSpaceOpenComments`: (SpacePost) -> Unit,
    private val `$onSpaceOpenRepost`: (SpacePost) -> Unit,
    private val `$onSpaceOpenPostManage`: (SpacePost) -> Unit,
    private val `$onSpaceAuthorClick`: (Long) -> Unit,
    private val `$cardMaxWidth`: Modifier,
    private val `$twoColumnGap`: Int,
    private val `$twoColumnEndPadding`: Int,
    private val `$twoColumnStartPadding`: Int,
  ) : Function2<Composer?, Int, Unit> {
  /**
   * The three trailing Int spacings sit side by side, so their order must match mainContent39's
   * parameters; a swap would still compile.
   */
  public override fun invoke(composer: Composer?, changed: Int): Unit = mainContent39(
      `$spacePostsFeed`, `$selfId`, `$selfNickname`, `$selfAvatar`, `$onOpenQr`, `$onSpaceRefresh`,
      `$onSpaceLoadMore`, `$onSpaceToggleLike`, `$onSpaceOpenComments`, `$onSpaceOpenRepost`,
      `$onSpaceOpenPostManage`, `$onSpaceAuthorClick`, `$cardMaxWidth`, `$twoColumnGap`,
      `$twoColumnEndPadding`, `$twoColumnStartPadding`, composer, changed)
}
