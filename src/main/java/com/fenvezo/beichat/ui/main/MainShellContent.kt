/*
 * Shows one of three tabs full-screen below the status bar, chosen by currentTab, and passes
 * through the data and callbacks it receives. It owns no state; the fabOpen flag it flips belongs
 * to the caller. For the messages and contacts tabs it wraps callbacks in remembered lambdas
 * shaped for those tabs, so their references stay the same across recompositions until their keys
 * change.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.data.friend.FriendGroup
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost

@Composable
internal fun MainShellContent(
  currentTab: Int,
  chats: List<HomeChatItem>,
  totalUnread: Int,
  syncing: Boolean,
  selfNickname: String,
  selfAvatar: String,
  selfBio: String,
  selfOnlineStatus: Int,
  selfAvatarFrame: String,
  onOpenProfile: (Long) -> Unit,
  selfUserId: Long,
  onOpenQr: () -> Unit,
  onOpenThread: (HomeChatItem) -> Unit,
  onLongPressThread: (HomeChatItem) -> Unit,
  onOpenScan: () -> Unit,
  onOpenAddContact: () -> Unit,
  friends: List<UserSummary>,
  friendGroups: List<FriendGroup>,
  friendRequestCount: Int,
  groups: List<ChatGroup>,
  onOpenFriendRequests: () -> Unit,
  onOpenGroupList: (Int) -> Unit,
  posts: List<SpacePost>,
  onOpenComposePost: () -> Unit,
  onOpenMySpace: () -> Unit,
  onToggleLike: (SpacePost) -> Unit,
  onOpenComments: (SpacePost) -> Unit,
  onOpenRepost: (SpacePost) -> Unit,
  onOpenPostManage: (SpacePost) -> Unit,
  fabOpen: MutableState<Boolean>,
) {
  Box(modifier = Modifier
    .fillMaxSize()
    .statusBarsPadding(), contentAlignment = Alignment.TopStart) {
    // 0 shows MessagesTab, 1 shows ContactsTab, and any other value, negatives included, shows
    // CommunityTab.
    when (currentTab) {
      0 -> {
        // 使用 remember 稳定 Lambda 引用，避免不必要的重组
        val openSelfProfile = remember(onOpenProfile, selfUserId) { { onOpenProfile(selfUserId) } }
        // This lambda has no keys, so it keeps the first fabOpen it captured; a different
        // MutableState passed in later would not be toggled.
        val toggleFab = remember { { fabOpen.value = !fabOpen.value } }
        MessagesTab(chats, totalUnread, syncing, selfNickname, selfAvatar, selfBio, selfOnlineStatus, selfAvatarFrame, openSelfProfile, onOpenQr, onOpenThread, onLongPressThread, onOpenScan, onOpenAddContact, toggleFab)
      }
      1 -> {
        val openGroupList = remember(onOpenGroupList) { { onOpenGroupList(0) } }
        // Turns a friend into a HomeChatItem, using the user id in both id fields and the account
        // when the nickname is blank. For example, nickname " " with account "abc" passes "abc".
        val openChatWithUser = remember(onOpenThread) {
          { user: UserSummary ->
            onOpenThread(HomeChatItem(user.id, false, user.nickname.ifBlank { user.account }, "", user.avatarUrl, "", user.id))
          }
        }
        val openProfileOfUser = remember(onOpenProfile) {
          { user: UserSummary -> onOpenProfile(user.id) }
        }
        // ContactsTab receives only the number of groups, not the group list itself.
        ContactsTab(
          friends,
          friendGroups,
          friendRequestCount,
          groups.size,
          onOpenAddContact,
          onOpenFriendRequests,
          openGroupList,
          openChatWithUser,
          openProfileOfUser,
        )
      }
      else -> {
        // The community tab gets the caller's callbacks directly, with no remembered wrappers.
        CommunityTab(posts, selfUserId, selfNickname, selfAvatar, onOpenComposePost, onOpenMySpace, onOpenQr, onOpenProfile, onToggleLike, onOpenComments, onOpenRepost, onOpenPostManage)
      }
    }
  }
}
