/*
 * Drives ProfileActivity against the Backend server for three viewers: the profile's owner, a
 * friend and a stranger. Each test registers users, signs one in and opens the activity through
 * open(), which waits for the first profile load. It then calls the activity's action methods
 * directly. The results are checked in three places: the activity's state fields, the server state
 * read under its own lock, and local stores such as SessionStore and ExtraRepository. The last
 * test briefly switches ApiClient to a separate StubServer to check how a JSON null bio is parsed.
 */
package com.fenvezo.beichat.ui.profile

import android.content.Intent
import android.net.Uri
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.chat.ChatDetailActivity
import com.fenvezo.beichat.ui.dressup.DressupMarketActivity
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity
import com.fenvezo.beichat.ui.settings.SettingsActivity
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.profile.Profile
import com.fenvezo.beichat.data.profile.ProfileRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.stub.StubServer
import com.fenvezo.beichat.stub.ok
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The profile loads asynchronously after setup, and callers read profileState!! right away,
     * which is only sound because of this wait.
     */
    private fun open(intent: Intent): ProfileActivity =
        Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get().also { activity ->
            Backend.await { activity.profileState != null }
        }

    /**
     * Locks on the server state object, as every read of Backend.server.state here does, so the
     * read does not interleave with updates. getValue throws if the id is unknown.
     */
    private fun serverUser(user: TestUser) = synchronized(Backend.server.state) { Backend.server.state.users.getValue(user.id) }

    /**
     * Robolectric hands out started intents oldest first and removes each one it returns, so every
     * call consumes one intent and the opener checks below must follow launch order.
     */
    private fun nextStarted(activity: ProfileActivity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun myOwnProfile() {
        val me = Backend.register("阿北")
        Backend.signIn(app, me)
        val activity = open(ProfileActivity.intent(app, me.id))
        assertTrue(activity.isMe)
        assertEquals("阿北", activity.profileState!!.nickname)

        // A blank nickname is refused by the server; the message shows and nothing changes.
        activity.saveProfile("   ", "新简介")
        Backend.await { activity.errorState != null }
        assertEquals("昵称不能为空", activity.errorState)
        assertEquals("阿北", serverUser(me).nickname)

        activity.saveProfile(" 北北 ", "你好")
        // Waits for the trimmed value, because the surrounding spaces of " 北北 " are expected to be
        // stripped before saving.
        Backend.await { activity.profileState!!.nickname == "北北" }
        assertEquals("北北", serverUser(me).nickname)
        assertEquals("你好", serverUser(me).bio)
        assertEquals("北北", SessionStore(app).getNickname())
        assertEquals("你好", SessionStore(app).getBio())

        // An avatar picked from the gallery is uploaded; the new URL reaches the page and the session.
        val picked = Uri.parse("content://gallery.test/images/1")
        // Gives the content resolver a known three-byte body for this URI, so the stored file can
        // be compared byte for byte below.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(7, 8, 9)))
        activity.uploadAvatar(picked)
        Backend.await { activity.profileState!!.avatarUrl != null }
        val url = serverUser(me).avatarUrl
        assertTrue(url.isNotEmpty())
        assertEquals(url, activity.profileState!!.avatarUrl)
        assertEquals(url, SessionStore(app).getAvatarUrl())
        // The server keys stored files by the avatar URL with the server base and the following
        // slash removed.
        val file = synchronized(Backend.server.state) { Backend.server.state.files.getValue(url.substringAfter(Backend.server.url + "/")) }
        assertEquals(listOf<Byte>(7, 8, 9), file.bytes.toList())

        // This is asserted without waiting, so online status and tags are expected to apply at
        // once, unlike the save and upload above.
        activity.setOnlineStatus(2)
        assertEquals(2, activity.onlineStatusState)
        assertEquals(2, SessionStore(app).getOnlineStatus())

        activity.addTag(" 摄影 ")
        assertEquals(listOf("摄影"), ExtraRepository(app).getProfileTags(me.id))

        // My own page leads to settings, the dressup market and the emoji library (browse mode).
        activity.openSettings()
        assertEquals(SettingsActivity::class.java.name, nextStarted(activity).component!!.className)
        activity.openDressupMarket()
        assertEquals(DressupMarketActivity::class.java.name, nextStarted(activity).component!!.className)
        activity.openEmojiLibrary()
        val emoji = nextStarted(activity)
        assertEquals(EmojiFavoritesActivity::class.java.name, emoji.component!!.className)
        assertFalse(emoji.getBooleanExtra(EmojiFavoritesActivity.EXTRA_PICK_MODE, false))
    }

    @Test
    fun aFriendsProfile() {
        val me = Backend.register("我")
        val friend = Backend.register("小林")
        Backend.befriend(me, friend)
        // Creates the group through the API as me; its id is read from data.group.id in the reply.
        val groupId = Backend.post("api/v1/friends/groups/", JSONObject().put("action", "create").put("name", "同学"), me.token)
            .getJSONObject("data").getJSONObject("group").getLong("id")
        Backend.signIn(app, me)
        // Opened the way the group screens do: a plain Intent with extra_user_id.
        val activity = open(Intent(app, ProfileActivity::class.java).putExtra("extra_user_id", friend.id))
        // The friend link and the group list load separately from the profile, so the wait in
        // open() does not cover them.
        Backend.await { activity.friendState != null && activity.friendGroupsState.isNotEmpty() }
        assertFalse(activity.isMe)
        assertEquals("小林", activity.profileState!!.nickname)
        val link = { synchronized(Backend.server.state) { Backend.server.state.friendsOf(me.id)[friend.id] } }

        activity.setRemark(" 林同学 ")
        Backend.await { activity.friendState!!.remark == "林同学" }
        assertEquals("林同学", link()!!.remark)

        activity.moveToGroup(groupId)
        // The single group reporting memberCount 1 shows that the group list was reloaded after
        // the move.
        Backend.await { activity.friendState!!.groupId == groupId && activity.friendGroupsState.single().memberCount == 1 }
        assertEquals(groupId, link()!!.groupId)

        activity.openChat()
        val chat = nextStarted(activity)
        assertEquals(ChatDetailActivity::class.java.name, chat.component!!.className)
        assertEquals(friend.id, chat.getLongExtra("extra_peer_id", 0L))
        assertEquals("林同学", chat.getStringExtra("extra_peer_name"))

        // Deleting goes through the confirm dialog, whose confirm button calls deleteFriend.
        activity.confirmDeleteFriend = true
        activity.deleteFriend()
        assertFalse(activity.confirmDeleteFriend)
        Backend.await { activity.friendState == null }
        assertNull(link())
    }

    @Test
    fun aStrangersProfile() {
        val me = Backend.register("我")
        val stranger = Backend.register("路人")
        Backend.signIn(app, me)
        val activity = open(ProfileActivity.intent(app, stranger.id))
        assertEquals("路人", activity.profileState!!.nickname)
        assertEquals("", activity.profileState!!.email)
        assertNull(activity.friendState)

        activity.blockUser()
        Backend.await { activity.blockedState }
        assertTrue(synchronized(Backend.server.state) { Backend.server.state.blocks.getValue(me.id).containsKey(stranger.id) })
        assertEquals(stranger.id, ExtraRepository(app).cachedBlocks().single().userId)
    }

    @Test
    fun aBioTheServerSendsAsNullIsNoBio() {
        // Port 0 lets the server pick a free port. The route answers with explicit JSON nulls for
        // email, bio and avatar_url.
        val server = StubServer.start(0)
        server.route("api/v1/users/profile/") {
            ok(JSONObject().put("profile", JSONObject().put("id", 7).put("beichat_id", "100007").put("account", "q@beichat.test")
                .put("email", JSONObject.NULL).put("nickname", "阿七").put("bio", JSONObject.NULL).put("avatar_url", JSONObject.NULL)))
        }
        // ProfileRepository now talks to this server instead of Backend's.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url)
        var profile: Profile? = null
        ProfileRepository().get(7, "t", object : RepositoryCallback<Profile> {
            override fun onSuccess(value: Profile) { profile = value }
            override fun onError(message: String) = fail(message)
        })
        Backend.await { profile != null }
        server.stop()
        // Backend.start() runs before the assertion, so it is reached even when the assertion
        // fails.
        Backend.start()
        // JSONObject.NULL for bio is expected to give a null bio.
        assertNull(profile!!.bio)
    }
}
