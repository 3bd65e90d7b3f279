/*
 * Draws one friend row of a forwarding list, chosen by index. ForwardRow shows it as a non-group
 * target, and a tap forwards to that friend.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.repository.UserSummary

internal class ForwardFriendItem(
    private val items: List<UserSummary>,
    private val onForwardToFriend: (UserSummary) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size; any other value throws.
        val item = items[index]
        // The click lambda is remembered per callback and friend, so a recomposition with the same
        // pair reuses the same instance.
        ForwardRow(
            item.nickname,
            item.avatarUrl,
            false,
            remember(onForwardToFriend, item) { { onForwardToFriend(item) } },
        )
    }
}
