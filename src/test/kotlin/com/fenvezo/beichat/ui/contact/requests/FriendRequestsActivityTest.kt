/*
 * Exercises FriendRequestsActivity end to end against the in-process Backend. Senders are
 * registered and post real API requests to me before the screen opens. The test then taps 同意 or 拒绝
 * in a sender's row and checks both the UI and the server state. The state helper reads that state
 * under its lock, so assertions see one consistent snapshot. One test answers a request through
 * the API first, to show how the screen reports the server's refusal.
 */
package com.fenvezo.beichat.ui.contact.requests

import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.testing.closeShown
import com.fenvezo.beichat.testing.show
import com.fenvezo.beichat.ui.profile.ProfileActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2000dp")
class FriendRequestsActivityTest {
    private val me = Backend.register("小北")
    private lateinit var activity: FriendRequestsActivity

    /**
     * Registers a new user, sends a request to me with that user's token, and returns the sender.
     */
    private fun requestFrom(nickname: String): TestUser = Backend.register(nickname).also {
        Backend.post("api/v1/friends/requests/", JSONObject().put("target_user_id", me.id), it.token)
    }

    @After
    fun close() = closeShown()

    private fun open(): Screen {
        val app = RuntimeEnvironment.getApplication()
        Backend.signIn(app, me)
        // Requests are posted before the screen is shown, so the first load already contains them.
        activity = show(FriendRequestsActivity::class.java)
        return Screen(activity)
    }

    /**
     * Runs read against the stub State while holding its monitor; T lets the same helper return
     * booleans or ids.
     */
    private fun <T> state(read: com.fenvezo.beichat.stub.State.() -> T) = synchronized(Backend.server.state) { Backend.server.state.read() }

    @Test
    fun listsRequestsAndAcceptsOrRejectsEach() {
        val a = requestFrom("阿甲")
        val b = requestFrom("阿乙")
        val screen = open()
        screen.await(a.nickname)
        assertTrue(screen.has(b.nickname))

        // within limits the click to the button in that nickname's row, since every row has its
        // own 同意 and 拒绝.
        screen.click("同意", within = a.nickname)
        // The accepted row disappears asynchronously, so the test waits for it before checking the
        // toast and the friendship.
        Backend.await { !screen.has(a.nickname) }
        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast())
        assertTrue(state { areFriends(me.id, a.id) })

        screen.click("拒绝", within = b.nickname)
        screen.await("暂无好友申请")
        // After the rejection there is no friendship, no request to me remains, and the
        // empty-state text is shown.
        assertFalse(state { areFriends(me.id, b.id) || requests.values.any { it.toId == me.id } })
    }

    @Test
    fun answeringARequestHandledElsewhereShowsTheServersMessage() {
        val a = requestFrom("阿甲")
        val screen = open()
        screen.await(a.nickname)
        // The id of the only pending request is needed to answer it outside the screen.
        val id = state { requests.values.single { it.toId == me.id }.id }
        // Rejecting through the API leaves the screen still showing the row.
        Backend.post("api/v1/friends/requests/respond/", JSONObject().put("request_id", id).put("action", "reject"), me.token)
        screen.click("同意", within = a.nickname)
        // The toast carries the server's message for a request that is missing or already handled.
        Backend.await { ShadowToast.getTextOfLatestToast() == "好友申请不存在或已处理" }
        assertFalse(state { areFriends(me.id, a.id) })
    }

    @Test
    fun tappingARequestOpensTheSendersProfile() {
        val a = requestFrom("阿甲")
        val screen = open()
        screen.await(a.nickname)
        screen.click(a.nickname)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)
        assertEquals(a.id, started.getLongExtra("extra_user_id", 0))
    }
}
