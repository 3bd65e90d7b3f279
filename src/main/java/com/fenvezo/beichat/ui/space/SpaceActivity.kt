/*
 * Shows a community feed of posts, either unfiltered or limited to one owner, and carries out the
 * actions on those posts. onCreate checks the login, reads the owner and title from the intent,
 * and starts loading the posts and the friend and group lists. It then sets a Compose UI that
 * reads postsState and pendingImageUri. The network actions take the access token from
 * sessionStore and call a repository with a callback. On success they write a new list into
 * postsState or show a toast, and that write recomposes the page. The comment, repost and manage
 * sheets follow remembered target states that both GlassBox layers share.
 */
package com.fenvezo.beichat.ui.space

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.data.chat.ChatRepository
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.group.GroupMessage
import com.fenvezo.beichat.data.group.GroupRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.data.space.SpaceComment
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.data.space.SpaceRepository
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.util.CrashReporter

// 空间 / 社区页面
class SpaceActivity : AppCompatActivity() {

    /**
     * Set first in onCreate; because it is lateinit, reading it before then throws.
     */
    internal lateinit var sessionStore: SessionStore
    internal val spaceRepository = SpaceRepository()
    private val friendRepository = FriendRepository()
    private val groupRepository = GroupRepository()
    private val chatRepository = ChatRepository()
    /**
     * Null until onCreate builds it with this context, so favoritePost does nothing if it runs
     * earlier.
     */
    private var extraRepository: ExtraRepository? = null

    /**
     * The single feed list. Each change writes a new list instead of editing the old one, so
     * Compose sees the change and redraws.
     */
    internal val postsState = mutableStateOf<List<SpacePost>>(emptyList())
    /**
     * Filled by loadTargets as forward targets; a failed load leaves it empty.
     */
    internal val friendsState = mutableStateOf<List<UserSummary>>(emptyList())
    internal val groupsState = mutableStateOf<List<ChatGroup>>(emptyList())

    /**
     * The image chosen for the next post. publishPost clears it only after a successful post, so a
     * failed post keeps the image for a retry.
     */
    internal val pendingImageUri = mutableStateOf<Uri?>(null)
    /**
     * Registered in a field initializer because the activity result API needs registration before
     * the activity starts. A cancelled pick yields null and clears any earlier choice.
     */
    internal val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        pendingImageUri.value = uri
    }

    /**
     * Owner whose posts are listed, or null when the intent gives none; it also decides the page
     * title.
     */
    private var ownerUserId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        sessionStore = SessionStore(this)
        extraRepository = ExtraRepository(this)
        spaceRepository.attachContext(this)
        // A logged-out user gets no page, because the activity finishes before any load or
        // setContent.
        if (!sessionStore.isLoggedIn()) {
            finish()
            return
        }

        // A missing extra reads as 0, and takeIf turns 0 or any negative value into null. For
        // example, intent(ctx, null, t) leads to null here.
        ownerUserId = intent.getLongExtra(EXTRA_OWNER_ID, 0L).takeIf { it > 0L }
        val intentTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // The own-space check wins over the title. If ownerUserId equals the session user, the
        // fixed own-space title is used. Otherwise a non-blank title T gives "T 的社区", and a blank
        // one gives the plain "社区".
        val pageTitle = if (ownerUserId == sessionStore.getUserId()) {
            "我的社区与空间"
        } else if (intentTitle.isNotBlank()) {
            "$intentTitle 的社区"
        } else {
            "社区"
        }

        // Both loads start before setContent; their callbacks fill the state lists later, and the
        // UI redraws when they arrive.
        loadPosts()
        loadTargets()
        setContent {
            // remember reads the appearance once for this composition, not on each recomposition.
            val appearance = remember { Appearance.get(this) }
            BeiLiaoTheme(appearance) {
                // The open sheet of each kind follows these targets; null closes it.
                val showCompose = remember { mutableStateOf(false) }
                // This uses plain remember, not rememberSaveable, so an open sheet is lost when
                // the activity is recreated.
                val commentTarget = remember { mutableStateOf<SpacePost?>(null) }
                val repostTarget = remember { mutableStateOf<SpacePost?>(null) }
                val manageTarget = remember { mutableStateOf<SpacePost?>(null) }
                // Reading .value here subscribes this block, so any write to postsState or
                // pendingImageUri recomposes it.
                val posts = postsState.value
                val pendingUri = pendingImageUri.value
                // Both layers receive the same three target states, so a change made through
                // either layer is seen by the other.
                GlassBox(
                    Modifier.fillMaxSize(),
                    sourceContent = { hazeMod -> SpaceGlassBoxContent(posts, this@SpaceActivity, commentTarget, repostTarget, manageTarget).invoke(this, hazeMod) },
                    content = { SpaceGlassBoxBody(pendingUri, this@SpaceActivity, pageTitle, showCompose, commentTarget, repostTarget, manageTarget).invoke(this) },
                )
            }
        }
    }

    private fun loadPosts() {
        // Without a token nothing is requested and the list stays empty. Errors leave the current
        // list unchanged and are shown.
        val token = sessionStore.getAccessToken() ?: return
        spaceRepository.list(ownerUserId, token, object : RepositoryCallback<List<SpacePost>> {
            override fun onSuccess(value: List<SpacePost>) { postsState.value = value }
            override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Sends two independent requests that may finish in any order. Errors are ignored and leave
     * the lists as they were.
     */
    private fun loadTargets() {
        val token = sessionStore.getAccessToken() ?: return
        friendRepository.list(token, object : RepositoryCallback<List<UserSummary>> {
            override fun onSuccess(value: List<UserSummary>) { friendsState.value = value }
            override fun onError(message: String) {}
        })
        groupRepository.listGroups(token, object : RepositoryCallback<List<ChatGroup>> {
            override fun onSuccess(value: List<ChatGroup>) { groupsState.value = value }
            override fun onError(message: String) {}
        })
    }

    /**
     * Creates the post on the server, then updates the local feed from the reply instead of
     * reloading the whole list.
     */
    internal fun publishPost(body: String, imageUri: Uri?, visibility: String, topic: String, repostOf: SpacePost?) {
        val token = sessionStore.getAccessToken() ?: return
        spaceRepository.create(body, imageUri, visibility, topic, repostOf, token,
            object : RepositoryCallback<SpacePost> {
                override fun onSuccess(value: SpacePost) {
                    pendingImageUri.value = null
                    // The server's post goes on top of the current list, so it shows first without
                    // a reload.
                    postsState.value = listOf(value) + postsState.value
                    // A repost raises the original's count once the server has taken it.
                    if (repostOf != null) postsState.value = postsState.value.map {
                        // For example, an original with repostCount 3 shows 4 after its repost
                        // succeeds.
                        if (it.id == repostOf.id) it.copy(repostCount = it.repostCount + 1) else it
                    }
                    Toast.makeText(this@SpaceActivity, "已发布到社区", Toast.LENGTH_SHORT).show()
                }
                override fun onError(message: String) {
                    Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Uses the server's reply instead of flipping the like locally. A reply of (true, 5) sets
     * likedByMe to true and likeCount to 5 on the matching post. On failure nothing changes and no
     * message shows.
     */
    internal fun toggleLike(post: SpacePost) {
        val token = sessionStore.getAccessToken() ?: return
        spaceRepository.toggleLike(post.id, token, object : RepositoryCallback<Pair<Boolean, Int>> {
            override fun onSuccess(value: Pair<Boolean, Int>) {
                postsState.value = postsState.value.map {
                    if (it.id == post.id) it.copy(likeCount = value.second, likedByMe = value.first) else it
                }
            }
            override fun onError(message: String) {}
        })
    }

    /**
     * Local only: adds one to the matching post's commentCount without sending any request. If the
     * post is not in the list, no id matches and the list stays the same.
     */
    internal fun bumpCommentCount(post: SpacePost) {
        postsState.value = postsState.value.map {
            if (it.id == post.id) it.copy(commentCount = it.commentCount + 1) else it
        }
    }

    /**
     * A blank comment becomes the default text and no image is attached. Passing post as repostOf
     * makes publishPost raise the original's repost count on success.
     */
    internal fun repostToCommunity(post: SpacePost, comment: String, visibility: String, topic: String) {
        publishPost(comment.ifBlank { "转发帖子" }, null, visibility, topic, post)
    }

    /**
     * Sends the post as a chat text made of the author name and at most the first 120 characters
     * of the body. A 300-character post arrives cut to 120 characters, and its image is not sent.
     */
    internal fun forwardToFriend(post: SpacePost, friend: UserSummary) {
        val token = sessionStore.getAccessToken().orEmpty()
        chatRepository.sendText(friend.id, "【社区分享】@${post.authorName}：${post.body.take(120)}", token,
            object : RepositoryCallback<ChatMessage> {
                override fun onSuccess(value: ChatMessage) { Toast.makeText(this@SpaceActivity, "已转发给 ${friend.nickname}", Toast.LENGTH_SHORT).show() }
                override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
            })
    }

    /**
     * Sends the same message text as forwardToFriend, but to a group chat.
     */
    internal fun forwardToGroup(post: SpacePost, group: ChatGroup) {
        val token = sessionStore.getAccessToken().orEmpty()
        groupRepository.sendText(group.id, "【社区分享】@${post.authorName}：${post.body.take(120)}", token,
            object : RepositoryCallback<GroupMessage> {
                override fun onSuccess(value: GroupMessage) { Toast.makeText(this@SpaceActivity, "已转发到 ${group.name}", Toast.LENGTH_SHORT).show() }
                override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
            })
    }

    /**
     * The list changes only after the server accepts the new value. Any value other than
     * VISIBILITY_PUBLIC shows the friends-only message.
     */
    internal fun updateVisibility(post: SpacePost, newVis: String) {
        val token = sessionStore.getAccessToken().orEmpty()
        spaceRepository.updateVisibility(post.id, newVis, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                postsState.value = postsState.value.map { if (it.id == post.id) it.copy(visibility = newVis) else it }
                val msg = if (newVis == SpacePost.VISIBILITY_PUBLIC) "公开可见" else "仅好友可见"
                Toast.makeText(this@SpaceActivity, "已设为$msg", Toast.LENGTH_SHORT).show()
            }
            override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Removes the post locally only after the server confirms; confirmDelete reaches this after
     * asking the user.
     */
    internal fun deletePost(post: SpacePost) {
        val token = sessionStore.getAccessToken().orEmpty()
        spaceRepository.deletePost(post.id, token, object : RepositoryCallback<Unit> {
            override fun onSuccess(value: Unit) {
                postsState.value = postsState.value.filterNot { it.id == post.id }
                Toast.makeText(this@SpaceActivity, "已删除", Toast.LENGTH_SHORT).show()
            }
            override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Saves a favourite record built from the post; the favourites list returned in the callback
     * is not used here.
     */
    internal fun favoritePost(post: SpacePost) {
        val repo = extraRepository ?: return
        // The kind is "image" when the post has an imageUrl, and a blank body becomes the image
        // placeholder text. The id is the current time in milliseconds, and createdAt is a fixed
        // label, not a timestamp.
        repo.addFavorite(
            FavoriteItem(
                id = System.currentTimeMillis().toString(),
                kind = if (post.imageUrl != null) "image" else "text",
                sourceName = post.authorName,
                content = post.body.ifBlank { "[社区图片]" },
                mediaUrl = post.imageUrl,
                createdAt = "刚刚"
            ),
            sessionStore.getAccessToken().orEmpty(),
            object : RepositoryCallback<List<FavoriteItem>> {
                override fun onSuccess(value: List<FavoriteItem>) { Toast.makeText(this@SpaceActivity, "已加入收藏", Toast.LENGTH_SHORT).show() }
                override fun onError(message: String) { Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show() }
            }
        )
    }

    // Used by SpaceContent, the plainer page that stands beside the glass one.
    internal var pendingImageBytes: ByteArray? = null

    /**
     * Opens the system content picker filtered to images; the result reaches pendingImageUri
     * through pickImageLauncher.
     */
    internal fun openImagePicker() = pickImageLauncher.launch("image/*")

    /** A new post with the picked image, if any, public and under the first topic. */
    internal fun publish(text: String) =
        publishPost(text, pendingImageUri.value, SpacePost.VISIBILITY_PUBLIC, SpacePost.TOPICS.first(), null)

    /** No endpoint edits a post, so the new text stands in this page's list only, until the next load. */
    internal fun editPost(post: SpacePost, text: String) {
        postsState.value = postsState.value.map { if (it.id == post.id) it.copy(body = text) else it }
    }

    /**
     * Calls deletePost only when the delete button is pressed; the cancel button just closes the
     * dialog.
     */
    internal fun confirmDelete(post: SpacePost) {
        AlertDialog.Builder(this).setMessage("删除这条动态？")
            .setPositiveButton("删除") { _, _ -> deletePost(post) }
            .setNegativeButton("取消", null)
            .show()
    }

    /** Comments on [post], then reloads the post's comment tree so the new comment shows in it. */
    internal fun commentToTree(post: SpacePost, text: String) {
        // Without a token the comment is dropped and no message is shown.
        val token = sessionStore.getAccessToken() ?: return
        spaceRepository.createComment(post.id, text, token, object : RepositoryCallback<SpaceComment> {
            override fun onSuccess(value: SpaceComment) {
                // The count rises before the tree reload, so it stays raised even if that reload
                // fails.
                bumpCommentCount(post)
                spaceRepository.comments(post.id, token, object : RepositoryCallback<List<SpaceComment>> {
                    // The post's whole tree is rebuilt from the fresh list and replaces the stored
                    // one; a failed reload keeps the old tree.
                    override fun onSuccess(value: List<SpaceComment>) { SpaceStorage.trees[post.id] = commentTree(value) }
                    override fun onError(message: String) {}
                })
            }
            override fun onError(message: String) {
                Toast.makeText(this@SpaceActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /** Replies to [comment] on its post, written as the comment sheet writes replies. */
    internal fun commentBack(comment: SpaceComment, text: String) {
        // The post is looked up in the current feed by the comment's postId; if it is not there,
        // the reply is dropped with no message.
        val post = postsState.value.firstOrNull { it.id == comment.postId } ?: return
        // For example, replying "ok" to author A sends "回复 A：ok" as an ordinary comment on the
        // post.
        commentToTree(post, "回复 ${comment.authorName}：$text")
    }

    companion object {
        private const val EXTRA_OWNER_ID = "extra_owner_id"
        private const val EXTRA_TITLE = "extra_title"
        /**
         * Leaves out the owner extra when ownerId is null, which onCreate then reads as no owner.
         * The title is always set, even when blank.
         */
        fun intent(context: Context, ownerId: Long?, title: String): Intent {
            return Intent(context, SpaceActivity::class.java).apply {
                ownerId?.let { putExtra(EXTRA_OWNER_ID, it) }
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}
