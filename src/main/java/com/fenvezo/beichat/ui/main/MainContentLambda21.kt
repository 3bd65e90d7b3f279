/*
 * Holds the values and callbacks that mainContent21 needs. When invoked with a Composer and change
 * mask, it forwards all of them unchanged to mainContent21. Every value is captured once as a val,
 * so an instance always draws the state it was built with. Showing newer state, such as another
 * selected tab or a new post list, means building a new instance. The class only carries data; any
 * work on these values happens inside mainContent21.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.runtime.Composer
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.Appearance

/**
 * Implements Function2 of Composer and Int, so it can stand wherever a two-argument content
 * function of that shape is expected. Its fields mix plain state, Int layout sizes and event
 * callbacks.
 */
internal class MainContentLambda21(
    private val `$appearance`: Appearance,
    private val `$selectedMainTab`: Int,
    private val `$onMainTabSelected`: (Int) -> Unit,
    private val `$spaceSubTabs`: List<String>,
    private val `$spacePosts`: List<SpacePost>,
    private val `$spaceFriends`: List<User>,
    private val `$spaceNotices`: List<SpaceNotice>,
    private val `$spaceGroupActions`: List<AddGroupAction>,
    private val `$spaceSubTab`: Int,
    private val `$spaceAddExpanded`: Boolean,
    private val `$unreadNoticeCount`: Int,
    private val `$selfId`: Long,
    private val `$selfNickname`: String,
    private val `$selfAccount`: String,
    private val `$selfAvatarUrl`: String,
    private val `$demoOnline`: String,
    private val `$pendingRequestCount`: Int,
    private val `$demoTime`: String,
    private val `$onSpaceSubTabChange`: (Int) -> Unit,
    private val `$onSpaceToggleAddExpanded`: (Boolean) -> Unit,
    private val `$onSearch`: (String) -> Unit,
    private val `$onNotifications`: () -> Unit,
    private val `$onAddFriend`: () -> Unit,
    private val `$onOpenQr`: () -> Unit,
    private val `$onCreatePost`: () -> Unit,
    private val `$onSpaceAuthorClick`: (Long) -> Unit,
    private val `$onSpaceRefresh`: () -> Unit,
    private val `$onSpaceLoadMore`: () -> Unit,
    private val `$onSpaceToggleLike`: (SpacePost) -> Unit,
    private val `$onSpaceOpenComments`: (SpacePost) -> Unit,
    private val `$onSpaceOpenRepost`: (SpacePost) -> Unit,
    private val `$onSpaceOpenPostManage`: (SpacePost) -> Unit,
    private val `$tabBaseHeight`: Int,
    private val `$instagramFloatHeight`: Int,
    private val `$chatTopBarPadding`: Int,
    private val `$tabIconSize`: Int,
    private val `$tabLabelTop`: Int,
    private val `$tabFontSize`: Int,
  ) : Function2<Composer?, Int, Unit> {
  // Arguments are passed by position, and many neighbouring parameters share a type: the six
  // trailing Ints, the run of four (SpacePost) -> Unit callbacks and several Strings. A reordering
  // here or in mainContent21 would still compile but send values to the wrong parameters.
  public override fun invoke(composer: Composer?, changed: Int): Unit = mainContent21(
      `$appearance`, `$selectedMainTab`, `$onMainTabSelected`, `$spaceSubTabs`, `$spacePosts`,
      `$spaceFriends`, `$spaceNotices`, `$spaceGroupActions`, `$spaceSubTab`,
      `$spaceAddExpanded`, `$unreadNoticeCount`, `$selfId`, `$selfNickname`, `$selfAccount`,
      `$selfAvatarUrl`, `$demoOnline`, `$pendingRequestCount`, `$demoTime`,
      `$onSpaceSubTabChange`, `$onSpaceToggleAddExpanded`, `$onSearch`, `$onNotifications`,
      `$onAddFriend`, `$onOpenQr`, `$onCreatePost`, `$onSpaceAuthorClick`, `$onSpaceRefresh`,
      `$onSpaceLoadMore`, `$onSpaceToggleLike`, `$onSpaceOpenComments`, `$onSpaceOpenRepost`,
      `$onSpaceOpenPostManage`, `$tabBaseHeight`,
      `$instagramFloatHeight`, `$chatTopBarPadding`, `$tabIconSize`, `$tabLabelTop`,
      `$tabFontSize`, composer, changed)
}
