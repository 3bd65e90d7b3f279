/*
 * Renders one post of a community feed list as a FeedPostCard, looking the post up by index and
 * binding every card callback to that post. Each handler is built from its callback and the post
 * inside remember keyed on both, so a card keeps the same handler objects across recompositions
 * until either key changes.
 */
package com.fenvezo.beichat.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.space.FeedPostCard

class CommunityFeedItemContent(
    private val items: List<SpacePost>,
    private val selfUserId: Long,
    private val onAuthorClick: (Long) -> Unit,
    private val onToggleLike: (SpacePost) -> Unit,
    private val onOpenComments: (SpacePost) -> Unit,
    private val onOpenRepost: (SpacePost) -> Unit,
    private val onOpenPostManage: (SpacePost) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the list lookup throws IndexOutOfBoundsException.
        val post = items[index]
        // The post counts as the user's own when its userId equals selfUserId; this sets
        // showPermission and whether onMoreClick gets a handler.
        val isOwnPost = post.userId == selfUserId
        FeedPostCard(
            post = post,
            showPermission = isOwnPost,
            onAuthorClick = remember(onAuthorClick, post) { CommunityTabAuthorClick(onAuthorClick, post) },
            onLike = remember(onToggleLike, post) { CommunityTabLikeClick(onToggleLike, post) },
            onComment = remember(onOpenComments, post) { CommunityTabCommentsClick(onOpenComments, post) },
            onRepost = remember(onOpenRepost, post) { CommunityTabRepostClick(onOpenRepost, post) },
            // Only the author of a post can manage it.
            onMoreClick = if (isOwnPost) {
                remember(onOpenPostManage, post) { CommunityTabManageClick(onOpenPostManage, post) }
            } else {
                null
            },
        )
    }
}
