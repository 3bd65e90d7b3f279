/*
 * Tests the home screen in a tall w400dp-h1400dp window, reading and clicking its views through
 * the Screen helper. Before each test a fresh user is registered and signed in. launch builds
 * MainActivity and waits until homeSyncing is false, so every test starts after the first sync has
 * finished. The tests cover the sign-in redirect, the conversation list with drafts, pins,
 * previews and unread counts, the thread and plus menus, the QR card, contacts, the community
 * feed, and how polling and resume drive homeSyncing.
 */
package com.fenvezo.beichat.ui.main

import android.content.Intent
import android.os.Looper
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.group.GroupRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.chat.ChatDetailActivity
import com.fenvezo.beichat.ui.contact.AddContactActivity
import com.fenvezo.beichat.ui.contact.requests.FriendRequestsActivity
import com.fenvezo.beichat.ui.group.GroupChatActivity
import com.fenvezo.beichat.ui.group.GroupListActivity
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.ui.space.SpaceActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var me: TestUser

    @Before
    fun signIn() {
        me = Backend.register("Me")
        Backend.signIn(app, me)
    }

    private fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { c -> Backend.await { !c.get().homeSyncing } }

    private fun send(from: TestUser, to: TestUser, body: String) = Backend.post(
        "api/v1/chat/messages/send/", JSONObject().put("peer_user_id", to.id).put("message_type", "text").put("body", body), from.token)

    /** My conversation with [peer] as the server lists it. */
    private fun conversation(peer: TestUser): JSONObject? {
        // Reads the server's own list of my conversations, so changes made through the screen can
        // be checked once they are synced.
        val items = Backend.post("api/v1/chat/conversations/list/", JSONObject(), me.token).getJSONObject("data").getJSONArray("items")
        // Null when the server no longer lists a conversation with the peer, which the delete
        // check relies on.
        return (0 until items.length()).map { items.getJSONObject(it) }.firstOrNull { it.getJSONObject("peer").getLong("id") == peer.id }
    }

    /**
     * Takes the next started intent off the queue, so each call consumes one.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    private fun Intent.opens(cls: Class<*>) = assertEquals(cls.name, component!!.className)

    @Test
    fun withoutSessionForwardsToLogin() {
        SessionStore(app).clear()
        // Only create runs: with the session cleared, the screen finishes and starts the sign-in
        // screen.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        activity.started().opens(AuthActivity::class.java)
    }

    @Test
    fun conversationListShowsDraftsPinnedFirstAndHidesDissolvedGroups() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        send(ann, me, "hi")
        send(bob, me, "hello")
        // Ann's conversation is pinned on the server and Bob's has a local draft, so Ann heads the
        // list and Bob's subtitle shows the draft with its prefix.
        Backend.post("api/v1/chat/conversations/state/", JSONObject().put("peer_user_id", ann.id).put("pinned", true), me.token)
        SessionStore(app).setDraft(LocalStore.directKey(bob.id), "see you")
        val team = Backend.createGroup(me, "Team")
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        Backend.await { activity.chatItems.size == 3 }
        assertEquals(listOf("Ann", "Bob", "Team"), activity.chatItems.map { it.title })
        assertEquals("[草稿] see you", activity.chatItems[1].subtitle)
        val texts = screen.texts()
        assertTrue(texts.containsAll(listOf("置顶", "Ann", "最近", "Bob", "[草稿] see you", "Team")))
        // The pinned section header comes before Ann, and the recent header comes after her.
        assertTrue(texts.indexOf("置顶") < texts.indexOf("Ann") && texts.indexOf("Ann") < texts.indexOf("最近"))

        // Dissolves the group through a repository, not through the screen, and ignores both
        // callbacks; after updateChatBadge the group is expected to be gone from the list at once.
        GroupRepository().apply { attachContext(activity) }.dissolveGroup(team.id, me.token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {}
            override fun onError(message: String) {}
        })
        activity.updateChatBadge()
        assertEquals(listOf("Ann", "Bob"), activity.chatItems.map { it.title })
    }

    @Test
    fun previewsLabelMediaAndUnwrapReplies() {
        // Each body goes to its own new peer, so each preview gets a separate row. An image
        // extension in any case is labelled as an image even under a voice path, and an encoded
        // reply shows only its answer, trimmed.
        val bodies = listOf(
            "https://cdn.test/voice/a.PNG" to "[图片]",
            "/media/voice/v.m4a" to "[语音]",
            "/static/stickers/cat" to "[表情]",
            ExtraRepository.encodeReply("Ann", "earlier words", "  the answer ") to "the answer",
        )
        val peers = bodies.map { (body, _) -> Backend.register("P").also { send(it, me, body) } }
        val activity = launch().get()
        Backend.await { activity.chatItems.size == 4 }
        peers.zip(bodies).forEach { (peer, expected) ->
            assertEquals(expected.second, activity.chatItems.single { it.peerId == peer.id }.subtitle)
        }
    }

    @Test
    fun openingChatsMarksThemReadAndStartsTheirScreens() {
        val ann = Backend.register("Ann")
        send(ann, me, "one")
        send(ann, me, "two")
        val team = Backend.createGroup(ann, "Team", listOf(me))
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        Backend.await { activity.chatItems.size == 2 }
        assertEquals(2, activity.chatItems.single { it.title == "Ann" }.unreadCount)

        screen.click("Ann")
        val chat = activity.started()
        chat.opens(ChatDetailActivity::class.java)
        assertEquals(ann.id, chat.getLongExtra("extra_peer_id", 0))
        assertEquals("Ann", chat.getStringExtra("extra_peer_name"))
        // Clicking the row sets its unread count to zero locally, checked without waiting.
        assertEquals(0, activity.chatItems.single { it.title == "Ann" }.unreadCount)

        screen.click("Team")
        activity.started().opens(GroupChatActivity::class.java)
        assertEquals(team.id, activity.chatItems.single { it.isGroup }.groupId)
    }

    @Test
    fun threadSheetAndPlusMenuPinMuteMarkReadAndDelete() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        send(ann, me, "hi")
        send(bob, me, "yo")
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        Backend.await { activity.chatItems.size == 2 }

        // A long-press opens the thread sheet; each action changes the row at once and the server
        // only later, hence the await after every local check.
        screen.click("Ann", long = true)
        screen.click("置顶会话")
        assertTrue(activity.chatItems.first { it.title == "Ann" }.pinned)
        Backend.await { conversation(ann)!!.getBoolean("pinned") }

        screen.click("Ann", long = true)
        screen.click("消息免打扰")
        Backend.await { conversation(ann)!!.getBoolean("muted") }

        screen.click("Ann", long = true)
        screen.click("标为已读")
        assertEquals(0, activity.chatItems.first { it.title == "Ann" }.unreadCount)
        Backend.await { conversation(ann)!!.getInt("unread_count") == 0 }
        // Marking Ann read leaves Bob's single unread message untouched on the server.
        assertEquals(1, conversation(bob)!!.getInt("unread_count"))

        // The plus menu's mark-all-read action covers every conversation, locally and then on the
        // server.
        screen.click("更多")
        screen.click("全部已读")
        assertTrue(activity.chatItems.all { it.unreadCount == 0 })
        Backend.await { conversation(bob)!!.getInt("unread_count") == 0 }

        screen.click("Ann", long = true)
        screen.click("删除聊天")
        assertEquals(listOf("Bob"), activity.chatItems.map { it.title })
        Backend.await { conversation(ann) == null }
    }

    @Test
    fun myQrCardScanAndAddContact() {
        send(Backend.register("Ann"), me, "hi")
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        screen.click("我的二维码")
        // The QR card shows my beichat id after its label.
        assertTrue(screen.texts().contains("北辽号：${me.beichatId}"))
        screen.click("完成")
        screen.click("扫一扫")
        // Scanning and adding a friend open the same screen, told apart by extra_tab: 1 for scan
        // and 0 for add.
        activity.started().let { it.opens(AddContactActivity::class.java); assertEquals(1, it.getIntExtra("extra_tab", -1)) }
        screen.click("添加好友")
        activity.started().let { it.opens(AddContactActivity::class.java); assertEquals(0, it.getIntExtra("extra_tab", -1)) }
    }

    @Test
    fun contactsShowGroupsLettersAndTilesAndOpenChatOrProfile() {
        val ann = Backend.register("Ann")
        val bob = Backend.register("Bob")
        val zhang = Backend.register("张三")
        listOf(ann, bob, zhang).forEach { Backend.befriend(it, me) }
        // Carol's pending request supplies the 1 next to new friends, and Bob is moved into a new
        // Work friend group.
        Backend.post("api/v1/friends/requests/", JSONObject().put("target_user_id", me.id), Backend.register("Carol").token)
        val work = Backend.post("api/v1/friends/groups/", JSONObject().put("action", "create").put("name", "Work"), me.token)
            .getJSONObject("data").getJSONObject("group").getLong("id")
        Backend.post("api/v1/friends/set-group/", JSONObject().put("friend_id", bob.id).put("group_id", work), me.token)
        Backend.createGroup(me, "Team")
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        Backend.await { activity.friendsState.size == 3 && activity.groupsState.size == 1 }
        screen.click("通讯录")
        Backend.await { screen.texts().contains("Work") }
        val texts = screen.texts()
        // A name that does not start with a Latin letter is listed under #, after the A and B
        // sections.
        assertTrue(texts.containsAll(listOf("新的朋友", "1", "1 个群聊", "A", "B", "#", "共 3 位联系人")))
        assertTrue(texts.indexOf("Ann") < texts.indexOf("Bob") && texts.indexOf("Bob") < texts.indexOf("张三"))

        // Selecting the Work group narrows the list to its one member.
        screen.click("Work")
        assertTrue(screen.texts().contains("共 1 位联系人"))
        screen.click("Bob")
        activity.started().let { it.opens(ChatDetailActivity::class.java); assertEquals(bob.id, it.getLongExtra("extra_peer_id", 0)) }
        // A tap on a contact opens the chat, and a long-press opens the profile.
        screen.click("Bob", long = true)
        activity.started().opens(ProfileActivity::class.java)
        screen.click("新的朋友")
        activity.started().opens(FriendRequestsActivity::class.java)
        screen.click("我的群聊")
        activity.started().opens(GroupListActivity::class.java)
    }

    @Test
    fun communityFeedActionsOpenTheirScreensAndBackReturnsToMessages() {
        val ann = Backend.register("Ann")
        Backend.befriend(ann, me)
        // A public post of mine and a friends-only post of Ann's; the default feed shows mine, and
        // the friends tab shows hers.
        Backend.post("api/v1/space/posts/create/", JSONObject().put("body", "hello world").put("visibility", "public"), me.token)
        Backend.post("api/v1/space/posts/create/", JSONObject().put("body", "friends only").put("visibility", "friends"), ann.token)
        send(ann, me, "hi")
        val activity = launch().get()
        val screen = Screen(activity, pickLast = true)
        Backend.await { activity.postsState.size == 2 }
        screen.click("社区")
        assertTrue(screen.texts().any { "hello world" in it })

        screen.click("赞")
        Backend.await { activity.postsState.single { it.userId == me.id }.run { likedByMe && likeCount == 1 } }
        // The like is confirmed both in the screen's post state and in the server's like set.
        assertEquals(setOf(me.id), synchronized(Backend.server.state) { Backend.server.state.posts.values.single { it.userId == me.id }.likes.toSet() })
        // Each of these feed actions starts the space screen.
        for (action in listOf("评论", "转发", "权限", "发动态", "我的社区")) {
            screen.click(action)
            activity.started().opens(SpaceActivity::class.java)
        }
        screen.click("好友")
        assertTrue(screen.texts().any { "friends only" in it })
        screen.click("Ann")
        activity.started().let { it.opens(ProfileActivity::class.java); assertEquals(ann.id, it.getLongExtra("extra_user_id", 0)) }

        // Back from the community tab returns to the messages tab instead of finishing the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.texts().contains("最近"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pollAndResumeSyncAndSyncingClearsOnlyWhenEveryRequestAnswered() {
        val ann = Backend.register("Ann")
        send(Backend.register("Bob"), me, "hi")
        val controller = launch()
        val activity = controller.get()
        send(ann, me, "later")
        // Six seconds of looper time lets a poll run and fetch Ann's later message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        Backend.await { activity.chatItems.any { it.title == "Ann" } }

        // A sync to a server that never answers stays in flight while a later sync answers in full.
        val real = System.getProperty(ApiClient.BASE_URL_PROPERTY)
        try {
            // A socket bound to a free port that nothing reads from, so a request sent there hangs
            // instead of failing quickly.
            ServerSocket(0).use { silent ->
                System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:${silent.localPort}")
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
                // That sync is still waiting for an answer, so homeSyncing stays true.
                assertTrue(activity.homeSyncing)
                System.setProperty(ApiClient.BASE_URL_PROPERTY, real)
                send(ann, me, "after resume")
                // Pausing and resuming starts a new sync against the real server, and that sync
                // delivers the newest message.
                controller.pause().resume()
                Backend.await { activity.chatItems.any { it.subtitle == "after resume" } }
                Thread.sleep(300)
                Screen(activity).settle()
                // Even after that sync has answered and the looper has settled, homeSyncing stays
                // true, because the earlier request has still not answered.
                assertTrue(activity.homeSyncing)
            }
        } finally {
            // Set again in finally, so a failed assertion cannot leave the base URL pointing at
            // the silent port.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, real)
        }
        // The longer timeout leaves room for the stalled request to end after the socket has been
        // closed.
        Backend.await(15000) { !activity.homeSyncing }
    }
}
