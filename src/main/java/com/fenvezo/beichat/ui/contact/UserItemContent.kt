/*
 * Renders the user card at a given list index, passing the card two click actions bound to that
 * user.
 */
package com.fenvezo.beichat.ui.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.ui.design.BeiColors

class UserItemContent(
    private val items: List<UserSummary>,
    private val colors: BeiColors,
    private val onOpenProfile: (UserSummary) -> Unit,
    private val onAddFriend: (UserSummary) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index]
        UserResultCard(
            colors,
            user,
            remember(onOpenProfile, user) { AddContactOpenProfileAction(onOpenProfile, user) },
            remember(onAddFriend, user) { AddContactAddFriendAction(onAddFriend, user) },
        )
    }
}
