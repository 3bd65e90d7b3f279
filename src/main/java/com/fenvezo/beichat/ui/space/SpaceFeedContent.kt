/*
 * Renders a feed of posts inside a Box. It shows a centered message when the list is empty and a
 * lazily built list of post cards otherwise. Each card's callbacks either run action objects built
 * from the activity and the post, or write the post into one of the MutableState targets passed
 * in. Because those targets come from the caller, the code holding them sees which post was picked
 * for repost or management.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTheme

/**
 * Holds no state of its own beyond constructor values, so the feed changes only when a new
 * instance is made with another posts list.
 */
internal class SpaceFeedContent(
    private val posts: List<SpacePost>,
    private val activity: SpaceActivity,
    private val commentTarget: MutableState<SpacePost?>,
    private val repostTarget: MutableState<SpacePost?>,
    private val manageTarget: MutableState<SpacePost?>,
) {

    /**
     * Declared as an extension on BoxScope, so it can only be called where a BoxScope receiver is
     * in scope, such as inside a Box's content lambda.
     */
    @Composable
    operator fun BoxScope.invoke() {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 14.dp, top = 112.dp, end = 14.dp, bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty list skips the LazyColumn entirely, and the message alone fills the
                // padded area.
                if (posts.isEmpty()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "还没有动态，来发一条吧",
                            color = BeiTheme.colors.onSv,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                } else {
                    // The 24dp content padding lets the last card scroll clear of the list's
                    // bottom edge, which already sits 48dp above the Box's bottom.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keys come from post ids, so each card's remembered state follows its
                        // post when the list is reordered. LazyColumn requires keys to be unique,
                        // so two posts sharing an id would fail here.
                        items(posts.size, key = { posts[it].id }) { index ->
                            val post = posts[index]
                            // The permission chip is shown only when the signed-in user id equals
                            // the post's author id.
                            FeedPostCard(
                                post = post,
                                showPermission = activity.sessionStore.getUserId() == post.userId,
                                onAuthorClick = OpenProfileAction(activity, post),
                                onLike = ToggleLikeAction(activity, post),
                                onComment = OpenCommentAction(commentTarget, post),
                                onRepost = { repostTarget.value = post },
                                onMoreClick = { manageTarget.value = post },
                            )
                        }
                    }
                }
            }
        }
}
