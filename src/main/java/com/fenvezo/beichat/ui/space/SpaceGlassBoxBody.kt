/*
 * Draws the space page's overlay layer: a top bar whose back action finishes the activity and
 * whose trailing button opens the compose sheet, plus four sheets driven by shared MutableState
 * values. Each sheet is shown while its flag is true or its target post is non-null. Its callbacks
 * hand the action to SpaceActivity and then reset that state to close it. The checks are
 * independent, so several sheets can show at once if several targets are set.
 */
package com.fenvezo.beichat.ui.space

import android.net.Uri

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

/**
 * The glass layer of the page: the top bar with the compose button, and whichever sheet is open.
 */
internal class SpaceGlassBoxBody(
    private val pendingUri: Uri?,
    private val activity: SpaceActivity,
    private val pageTitle: String,
    private val showCompose: MutableState<Boolean>,
    private val commentTarget: MutableState<SpacePost?>,
    private val repostTarget: MutableState<SpacePost?>,
    private val manageTarget: MutableState<SpacePost?>,
) {
    @Composable
    operator fun invoke(glassBox: BoxScope) {
        // Column holding the top bar
        Column(Modifier.fillMaxSize()) {
            // The add-photo button clears activity.pendingImageUri before opening compose, so a
            // new draft does not start with an image left from an earlier one.
            BeiTopBar(pageTitle, onBack = { activity.finish() }, trailing = {
                GlassCircleBtn(Sym.addAPhoto, { activity.pendingImageUri.value = null; showCompose.value = true })
            })
        }
        if (showCompose.value) {
            // Submit publishes with null as the last argument and then closes the sheet; cancel
            // only closes it.
            ComposePostSheet(
                pendingUri,
                onPickImage = { activity.openImagePicker() },
                onClearImage = { activity.pendingImageUri.value = null },
                onCancel = { showCompose.value = false },
                onSubmit = { body: String, uri: Uri?, visibility: String, topic: String ->
                    activity.publishPost(body, uri, visibility, topic, null)
                    showCompose.value = false
                },
            )
        }
        // Copying the state into a local gives a non-null value for the smart cast, and the
        // callbacks keep acting on this post even if commentTarget is set to another one later.
        val commentPost = commentTarget.value
        if (commentPost != null) {
            // The count bumped belongs to the post shown.
            CommentsSheet(commentPost, activity.spaceRepository, activity.sessionStore.getAccessToken() ?: "", onDismiss = { commentTarget.value = null },
                onCommentAdded = { activity.bumpCommentCount(commentPost) })
        }
        val repostPost = repostTarget.value
        if (repostPost != null) {
            // The current friend and group lists are read here and passed to the sheet as forward
            // targets.
            val friends = activity.friendsState.value
            val groups = activity.groupsState.value
            // Each of the three actions closes the sheet after delegating to the activity;
            // onDismiss only closes it.
            RepostAndForwardSheet(
                repostPost, friends, groups,
                onDismiss = { repostTarget.value = null },
                onRepostToCommunity = { comment: String, visibility: String, topic: String ->
                    activity.repostToCommunity(repostPost, comment, visibility, topic)
                    repostTarget.value = null
                },
                onForwardToFriend = { friend: UserSummary -> activity.forwardToFriend(repostPost, friend); repostTarget.value = null },
                onForwardToGroup = { group: ChatGroup -> activity.forwardToGroup(repostPost, group); repostTarget.value = null },
            )
        }
        val managePost = manageTarget.value
        if (managePost != null) {
            // Ownership is a plain equality: a session user id of 42 and a post userId of 42 give
            // true, and any other pair gives false.
            val isOwner = activity.sessionStore.getUserId() == managePost.userId
            PostManageSheet(
                managePost, isOwner,
                onDismiss = { manageTarget.value = null },
                onChangeVisibility = { newVis: String -> activity.updateVisibility(managePost, newVis); manageTarget.value = null },
                onDelete = { activity.deletePost(managePost); manageTarget.value = null },
                onFavorite = { activity.favoritePost(managePost); manageTarget.value = null },
            )
        }
    }
}
