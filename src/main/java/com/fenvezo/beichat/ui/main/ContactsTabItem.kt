/*
 * Adds one lazy-list item per friend, each drawn as a ContactRow whose click and long-click
 * handlers are bound to that friend.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.repository.UserSummary

/**
 * 通讯录好友列表项
 *
 * @param friends 通讯录好友列表
 * @param onFriendClick 好友点击回调
 * @param onFriendLongClick 好友长按回调
 */
internal fun LazyListScope.contactsTabItems(
  friends: List<UserSummary>,
  onFriendClick: (UserSummary) -> Unit,
  onFriendLongClick: (UserSummary) -> Unit,
) {
  // No key is passed, so items are tracked by position, and an empty list adds no rows.
  items(friends) { summary ->
    // 按回调与好友缓存点击 Lambda
    val onClick = remember(onFriendClick, summary) { { onFriendClick(summary) } }
    val onLongClick = remember(onFriendLongClick, summary) { { onFriendLongClick(summary) } }
    ContactRow(summary, onClick, onLongClick)
  }
}
