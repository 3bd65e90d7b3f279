/*
 * Captures the search values, the user and search callbacks, the card modifier and the spacing
 * sizes. On each invocation it forwards them to mainContent32 in a fixed order, with the Composer
 * and change mask last. Nothing is recomputed or checked here. The values stay as captured, so new
 * input text or a new result count needs a new instance.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.space.SpacePost

internal class MainContentLambda32(
    private val `$spacePostsFeed`: List<SpacePost>,
    private val `$selfId`: Int,
    private val `$searching`: Boolean,
    private val `$searchLimitNotice`: String,
    private val `$searchUserIdInput`: String,
    private val `$searchUsername`: String,
    private val `$searchResultCount`: Int,
    private val `$searchNickname`: String,
    private val `$onUserClick`: () -> Unit,
    private val `$onOwnUserClick`: () -> Unit,
    private val `$onSearchUpdate`: (String) -> Unit,
    private val `$onSelectExamples`: (String) -> Unit,
    private val `$onConfirmSearch`: () -> Unit,
    private val `$onCancelSearch`: () -> Unit,
    private val `$onStartFriendChat`: () -> Unit,
    private val `$cardMaxWidth`: Modifier,
    private val `$searchCardVisualHeight`: Int,
    private val `$searchSectionGap`: Int,
    private val `$screenPadding`: Int,
  ) : Function2<Composer?, Int, Unit> {
  /**
   * The order must match mainContent32's parameters exactly. Runs of () -> Unit handlers, the two
   * (String) -> Unit callbacks and the trailing Ints could be swapped without any compile error.
   */
  public override fun invoke(composer: Composer?, changed: Int): Unit = mainContent32(
      `$spacePostsFeed`, `$selfId`, `$searching`, `$searchLimitNotice`, `$searchUserIdInput`,
      `$searchUsername`, `$searchResultCount`, `$searchNickname`, `$onUserClick`, `$onOwnUserClick`,
      `$onSearchUpdate`, `$onSelectExamples`, `$onConfirmSearch`, `$onCancelSearch`,
      `$onStartFriendChat`, `$cardMaxWidth`,
      `$searchCardVisualHeight`, `$searchSectionGap`, `$screenPadding`, composer,
      changed)
}
