/*
 * Robolectric tests that drive SpaceActivity against the in-process Backend. Each test registers
 * users, seeds posts and comments directly through Backend.post, and opens the activity for a
 * signed-in user. It then calls one of the activity's actions and polls with Backend.await until
 * postsState, a toast or the server data changes. Results are checked in two places: the
 * activity's own state, and server state read under synchronized(server), the lock every check
 * here takes. The helpers have an order: open signs in before the activity is built, and post only
 * finds an id once loaded has seen it.
 */
package com.fenvezo.beichat.ui.space

import android.net.Uri
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.fenvezo.beichat.ui.design.BeiTheme
import java.time.Duration
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.closeShown
import com.fenvezo.beichat.testing.show
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.profile.ProfileActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class SpaceActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, not a stored value, so Backend.start() runs on every read of server and each read
     * takes .state from that call's result.
     */
    private val server get() = Backend.start().state

    /**
     * Signing in first means the activity is built with that user's session; setup() takes it
     * through create, start and resume. A null owner opens everyone's feed and an id opens only
     * that user's posts, as feedOfEveryoneOrOfOneUser checks.
     */
    private fun open(user: TestUser, owner: Long? = null): SpaceActivity {
        Backend.signIn(app, user)
        return Robolectric.buildActivity(SpaceActivity::class.java, SpaceActivity.intent(app, owner, "")).setup().get()
    }

    /**
     * Creates a post for the user through the API without the activity, and returns the id found
     * at data.post.id in the reply.
     */
    private fun publish(user: TestUser, body: String): Long =
        Backend.post("api/v1/space/posts/create/", JSONObject().put("body", body), user.token)
            .getJSONObject("data").getJSONObject("post").getLong("id")

    /**
     * first throws NoSuchElementException when the id is absent, so call this only after loaded
     * has seen that post.
     */
    private fun SpaceActivity.post(id: Long) = postsState.value.first { it.id == id }

    /**
     * Blocks until the post shows up in postsState and returns the same activity, so it chains
     * straight after open.
     */
    private fun SpaceActivity.loaded(id: Long) = also { Backend.await { postsState.value.any { it.id == id } } }

    /**
     * getValue throws if the server has no such post; a deleted post stays in the map with deleted
     * set, which changeVisibilityThenDeleteMyPost relies on.
     */
    private fun serverPost(id: Long) = synchronized(server) { server.posts.getValue(id) }

    @Test
    fun feedOfEveryoneOrOfOneUser() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val mine = publish(ann, "ann writes")
        val his = publish(bob, "bob writes")
        // Waits for Bob's later post; Ann's earlier one is expected in the same load.
        val all = open(ann).loaded(his)
        assertTrue(all.postsState.value.any { it.id == mine })
        // With Bob as owner, the feed holds exactly his one post and not Ann's.
        val bobs = open(ann, bob.id).loaded(his)
        assertEquals(listOf(his), bobs.postsState.value.map { it.id })
    }

    @Test
    fun publishWithImageVisibilityAndTopicAndAFailedPublishKeepsTheImage() {
        val ann = Backend.register("Ann")
        val activity = open(ann, ann.id)
        val uri = Uri.parse("content://test/photo.png")
        // The content resolver serves these few bytes for the URI, so publishPost has an image it
        // can read.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 1, 2, 3)))
        activity.pendingImageUri.value = uri
        activity.publishPost("sunny day", uri, "friends", "兴趣分享", null)
        // A successful publish clears pendingImageUri, which makes it the signal to wait on.
        Backend.await { activity.pendingImageUri.value == null }
        // The new post is expected at the head of the list.
        val post = activity.postsState.value.first()
        assertEquals("sunny day", post.body)
        assertEquals("friends", post.visibility)
        val stored = serverPost(post.id)
        // The server stores the upload under a URL ending in .png.
        assertTrue(stored.imageUrl.endsWith(".png"))
        assertEquals("friends", stored.visibility)
        assertEquals("兴趣分享", stored.topic)

        // A blank body must fail: the empty-content toast appears, the pending image stays set for
        // a retry, and the list still holds only one post.
        activity.pendingImageUri.value = uri
        activity.publishPost("   ", null, "public", "日常动态", null)
        Backend.await { ShadowToast.getTextOfLatestToast() == "内容不能为空" }
        assertEquals(uri, activity.pendingImageUri.value)
        assertEquals(1, activity.postsState.value.size)
    }

    @Test
    fun likeThenUnlike() {
        val ann = Backend.register("Ann")
        val id = publish(ann, "like me")
        val activity = open(ann, ann.id).loaded(id)
        // The first toggle likes the post, raising likeCount to 1 and adding Ann to the server's
        // likes set; the second toggle removes both.
        activity.toggleLike(activity.post(id))
        Backend.await { activity.post(id).likedByMe }
        assertEquals(1, activity.post(id).likeCount)
        assertEquals(setOf(ann.id), serverPost(id).likes)
        activity.toggleLike(activity.post(id))
        Backend.await { !activity.post(id).likedByMe }
        assertEquals(0, activity.post(id).likeCount)
        assertTrue(serverPost(id).likes.isEmpty())
    }

    @Test
    fun commentsAndRepliesBuildTheCommentTree() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val carl = Backend.register("Carl")
        val id = publish(ann, "talk to me")
        fun comment(user: TestUser, body: String) =
            Backend.post("api/v1/space/posts/comment/create/", JSONObject().put("post_id", id).put("body", body), user.token)
        // Bob's top-level comment exists before the activity opens; the next three are added
        // through the backend afterwards, and the tree awaited below includes them too.
        comment(bob, "first!")
        val activity = open(ann, ann.id).loaded(id)

        comment(ann, "回复 Bob：thanks")
        comment(bob, "回复 @Ann：welcome")
        comment(carl, "回复 Dave：hi")
        activity.commentToTree(activity.post(id), "hello")
        // Three top-level nodes: replies are nested under their targets and not counted here.
        Backend.await { SpaceStorage.trees[id]?.size == 3 }
        assertEquals(2, activity.post(id).commentCount)
        // Renders a node as its body followed by its replies in parentheses, recursively; a leaf
        // such as hello gives hello().
        fun CommentNode.shape(): String = comment.body + replies.joinToString("", "(", ")") { it.shape() }
        // Expected nesting: Ann's 回复 Bob reply sits under Bob's first!, and Bob's 回复 @Ann reply
        // sits under Ann's. Carl's reply to Dave, who never commented, stays top-level, like
        // hello.
        assertEquals(listOf("first!(回复 Bob：thanks(回复 @Ann：welcome()))", "回复 Dave：hi()", "hello()"), SpaceStorage.trees.getValue(id).map { it.shape() })

        // Replying to node 2, Ann's hello, must store the body on the server with 回复 Ann： in
        // front.
        activity.commentBack(SpaceStorage.trees.getValue(id)[2].comment, "me too")
        Backend.await { SpaceStorage.trees.getValue(id)[2].replies.isNotEmpty() }
        assertEquals("回复 Ann：me too", serverPost(id).comments.last().body)
    }

    @Test
    fun repostToTheCommunity() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val id = publish(bob, "worth --> sharing")
        val activity = open(ann).loaded(id)
        // The repost has empty text, public visibility and a topic. It is expected first in the
        // list, with 转发帖子 as its local body, and the original's repostCount becomes 1.
        activity.repostToCommunity(activity.post(id), "", "public", "综合讨论")
        Backend.await { activity.postsState.value.first().repostPostId == id }
        assertEquals(1, activity.post(id).repostCount)
        assertEquals("转发帖子", activity.postsState.value.first().body)
        val repost = serverPost(activity.postsState.value.first().id)
        assertEquals(ann.id, repost.userId)
        assertEquals(id, repost.repostPostId)
        // The stored body only has to end with that text.
        assertTrue(repost.body.endsWith("转发帖子"))
    }

    @Test
    fun forwardToAFriendAndToAGroup() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        // The friendship and the group give the activity its forward targets; both lists are
        // awaited before use.
        Backend.befriend(ann, bob)
        val group = Backend.createGroup(ann, "Club", listOf(bob))
        val id = publish(bob, "pass it on")
        val activity = open(ann).loaded(id)
        Backend.await { activity.friendsState.value.isNotEmpty() && activity.groupsState.value.isNotEmpty() }
        // The forwarded text is the prefix, then @ with the author's nickname, a colon, and the
        // post body.
        val text = "【社区分享】@Bob：pass it on"
        activity.forwardToFriend(activity.post(id), activity.friendsState.value.first { it.id == bob.id })
        Backend.await { ShadowToast.getTextOfLatestToast() == "已转发给 Bob" }
        // The conversation is matched as an unordered pair, since either user may be userA.
        val chat = synchronized(server) { server.conversations.values.first { setOf(it.userA, it.userB) == setOf(ann.id, bob.id) } }
        assertEquals(text, chat.messages.last().body)
        activity.forwardToGroup(activity.post(id), activity.groupsState.value.first { it.id == group.id })
        Backend.await { ShadowToast.getTextOfLatestToast() == "已转发到 Club" }
        assertEquals(text, synchronized(server) { server.groups.getValue(group.id).messages.last().content })
    }

    @Test
    fun changeVisibilityThenDeleteMyPost() {
        val ann = Backend.register("Ann")
        val id = publish(ann, "mine")
        val activity = open(ann, ann.id).loaded(id)
        // The visibility change must reach both the activity and the server before the delete is
        // tried.
        activity.updateVisibility(activity.post(id), "friends")
        Backend.await { activity.post(id).visibility == "friends" }
        assertEquals("friends", serverPost(id).visibility)
        // Deleting drops the post from the list, while the server keeps it and marks it deleted.
        activity.deletePost(activity.post(id))
        Backend.await { activity.postsState.value.none { it.id == id } }
        assertTrue(serverPost(id).deleted)
    }

    @Test
    fun favouriteAPost() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val id = publish(bob, "keep this")
        val activity = open(ann).loaded(id)
        // Favourites are keyed by user id; the saved JSON carries the post body as content and the
        // author's nickname as source_name.
        activity.favoritePost(activity.post(id))
        Backend.await { synchronized(server) { server.favorites[ann.id].orEmpty().isNotEmpty() } }
        val saved = synchronized(server) { server.favorites.getValue(ann.id).single() }
        assertEquals("keep this", saved.getString("content"))
        assertEquals("Bob", saved.getString("source_name"))
    }

    @Test
    fun copyAPostsTextFromItsSheet() {
        val ann = Backend.register("Ann")
        val id = publish(ann, "copy me")
        val activity = open(ann, ann.id).loaded(id)
        var closed = false
        // Hosts the manage sheet alone in a Column; the lambda that sets closed is the callback
        // the copy row is expected to call.
        activity.setContent {
            Column { PostManageSheetBody(BeiTheme.colors, false, activity.post(id), {}, {}, activity, { closed = true }, {}).invoke(this) }
        }
        // Runs the main looper for 50 ms so the composition exists before its semantics are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Walks the view tree down to the single Compose root that exposes a semantics owner.
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Finds the one semantics node whose text includes 复制文字 and invokes its click action
        // directly, without touch events.
        val row = all(roots(activity.window.decorView).single().semanticsOwner.rootSemanticsNode)
            .single { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "复制文字" } }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard should hold the post body, a 已复制 toast should appear, and the sheet's
        // close callback should have run.
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        assertTrue(closed)
    }

    @Test
    fun openTheAuthorsProfile() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bobby")
        val id = publish(bob, "who am I")
        val activity = open(ann, bob.id).loaded(id)
        // The action starts ProfileActivity; Robolectric records the start instead of launching
        // it.
        OpenProfileAction(activity, activity.post(id)).invoke()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun aDeleteOrVisibilityChangeTheServerRefusesChangesNothingHere() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val kept = publish(bob, "keep me")
        val shown = publish(bob, "public still")
        val activity = open(ann, bob.id).loaded(shown)
        // Ann acts on Bob's posts, so the server refuses both changes; the test waits for two
        // toasts, the latest saying only your own posts can be managed.
        activity.updateVisibility(activity.post(shown), "friends")
        activity.deletePost(activity.post(kept))
        Backend.await { ShadowToast.shownToastCount() == 2 }
        assertEquals("只能管理自己的动态", ShadowToast.getTextOfLatestToast())
        // The list is newest first, since shown was published after kept. Neither the list nor,
        // after reopening, the server's visibility has changed.
        assertEquals(listOf(shown, kept), activity.postsState.value.map { it.id })
        val again = open(ann, bob.id).loaded(shown)
        assertEquals(listOf(shown, kept), again.postsState.value.map { it.id })
        assertEquals("public", again.post(shown).visibility)
    }

    @Test
    fun thePlainPagesCommentButtonShowsThePostsComments() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val id = publish(ann, "say something")
        Backend.post("api/v1/space/posts/comment/create/", JSONObject().put("post_id", id).put("body", "bob was here"), bob.token)
        Backend.signIn(app, ann)
        // Renders the real SpaceContent and clicks by visible text; 评论 1 is the comment button
        // counting the one comment Bob left.
        val activity = show(SpaceActivity::class.java, SpaceActivity.intent(app, ann.id, "")).loaded(id)
        activity.setContent { SpaceContent(activity, "") }
        val screen = Screen(activity)
        screen.click("评论 1")
        screen.await("bob was here")
        closeShown()
    }
}
