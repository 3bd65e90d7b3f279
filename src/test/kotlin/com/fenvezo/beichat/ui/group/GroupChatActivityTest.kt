/*
 * Exercises the group chat screen against the in-process test Backend. Each test registers users,
 * builds a group, signs one user in and launches GroupChatActivity with the group's id, number and
 * name extras. Server state is read and edited only inside the server helper, which holds the
 * state's monitor, and asynchronous results are polled with Backend.await. The main looper is
 * advanced by hand to fire the screen's poll, and launcher requests are answered through the
 * shadow activity. Together the tests cover paging, drafts, every kind of message, message
 * actions, member management by role, and where a recall notice sits.
 */
package com.fenvezo.beichat.ui.group

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.stub.State
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.TestGroup
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.chat.VoiceRecorder
import com.fenvezo.beichat.ui.chat.replyBody
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity
import com.fenvezo.beichat.ui.profile.ProfileActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupChatActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Signs in before building the activity so that it finds a session when created; setup runs
     * create, start and resume, so loading has already begun when the controller is returned.
     */
    private fun open(user: TestUser, group: TestGroup): ActivityController<GroupChatActivity> {
        Backend.signIn(context, user)
        val intent = Intent(context, GroupChatActivity::class.java)
            .putExtra(GroupChatActivity.EXTRA_GROUP_ID, group.id)
            .putExtra(GroupChatActivity.EXTRA_GROUP_NUMBER, group.number)
            .putExtra(GroupChatActivity.EXTRA_GROUP_NAME, group.name)
        return Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup()
    }

    private fun say(user: TestUser, group: TestGroup, text: String) {
        // Posts straight to the backend as the given user, outside any screen, so the open
        // activity learns of the message only through its own polling.
        Backend.post("api/v1/groups/messages/send/", JSONObject().put("group_id", group.id).put("content", text), user.token)
    }

    /**
     * Runs the block with the shared server state as its receiver while holding that state's
     * monitor, the same lock the other test files take around server state.
     */
    private fun <T> server(block: State.() -> T): T = synchronized(Backend.server.state) { Backend.server.state.block() }

    /**
     * The server-side contents of the group's messages in stored order, leaving out recalled ones.
     */
    private fun bodies(group: TestGroup) = server { groups.getValue(group.id).messages.filter { !it.recalled }.map { it.content } }

    /** Answers the activity's latest launcher request as the picker, camera or sticker screen would. */
    private fun answer(activity: Activity, data: Intent) {
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    /**
     * Moves the main looper's clock forward four seconds and runs everything posted in that
     * window; the tests rely on it to let at least one scheduled poll fire.
     */
    private fun pollOnce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    @Test
    fun opensWithTheLatestPageThenPollsLoadsOlderMarksReadAndReopensFromTheCache() {
        val me = Backend.register("阿青")
        val other = Backend.register("阿蓝")
        val group = Backend.createGroup(me, "读书会", listOf(other))
        // 55 messages are more than the 50 the screen loads when it opens, which leaves five older
        // ones for loadOlderMessages.
        repeat(55) { say(other, group, "m$it") }
        val controller = open(me, group)
        val activity = controller.get()
        Backend.await { activity.messages.size == 50 }
        // Opening the screen marks the group read, so my lastReadId on the server catches up with
        // the id of the newest message.
        Backend.await { server { groups.getValue(group.id).members.getValue(me.id).lastReadId } == server { groups.getValue(group.id).messages.last().id } }

        activity.loadOlderMessages()
        Backend.await { activity.messages.size == 55 }
        // The older page goes in front, so the very first message, m0, now heads the list.
        assertEquals("m0", activity.messages.first().body)

        say(other, group, "new")
        pollOnce()
        Backend.await { activity.messages.last().body == "new" }
        controller.pause().stop().destroy()

        say(other, group, "later")
        // Only create runs, and the check after it does not wait, so the message named "new" has
        // to come from what the first screen kept locally; the later message then arrives from the
        // server.
        val again = Robolectric.buildActivity(GroupChatActivity::class.java, activity.intent).create().get()
        assertTrue(again.messages.any { it.body == "new" })
        Backend.await { again.messages.last().body == "later" }
    }

    @Test
    fun theFirstMessageInAnOpenEmptyGroupAppearsAfterThePoll() {
        val me = Backend.register("阿青")
        val other = Backend.register("阿蓝")
        val group = Backend.createGroup(me, "新群", listOf(other))
        val activity = open(me, group).get()
        // Waits for the first load to finish, so the poll that follows is the one that finds a
        // message in a group that was empty when the screen opened.
        Backend.await { !activity.bootLoading }
        say(other, group, "大家好")
        pollOnce()
        Backend.await { activity.messages.map { it.body } == listOf("大家好") }
    }

    @Test
    fun sendsTextWithDraftAndReplyThenImagePhotoStickerVoiceAndResendsAFailedText() {
        val me = Backend.register("阿青")
        val other = Backend.register("阿蓝")
        val group = Backend.createGroup(me, "读书会", listOf(other))
        say(other, group, "谁去？")
        val controller = open(me, group)
        val activity = controller.get()
        Backend.await { activity.messages.isNotEmpty() }
        val key = LocalStore.groupKey(group.id)

        activity.input = "我"
        // Pausing stores the current input as the draft under the group's LocalStore key; a
        // successful send clears it again, as the null check further down shows.
        controller.pause()
        assertEquals("我", SessionStore(context).getDraft(key))
        controller.resume()
        // The screen keeps the quoted message and sends the reply body it makes.
        activity.sendText(replyBody(activity.messages.last(), "我去"))
        // replyBody puts the quoted sender and text in a bracketed first line and the answer on
        // the next line, and the server stores exactly that body.
        Backend.await { bodies(group).last() == "「回复 @阿蓝：谁去？」\n我去" }
        assertNull(SessionStore(context).getDraft(key))

        val png = File(context.cacheDir, "pick.png").apply {
            // A real 4x4 PNG on disk, used both as the gallery pick and as the sticker URI.
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        activity.pickImageLauncher.launch("image/*")
        answer(activity, Intent().setData(Uri.fromFile(png)))
        Backend.await { server { groups.getValue(group.id).messages.count { it.type == "image" } } == 1 }
        activity.takePhotoLauncher.launch(null)
        // The camera answer carries a Bitmap in the data extra rather than a URI, and it is sent
        // as a second image message.
        answer(activity, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        Backend.await { server { groups.getValue(group.id).messages.count { it.type == "image" } } == 2 }
        activity.pickStickerLauncher.launch(EmojiFavoritesActivity.pickerIntent(activity))
        answer(activity, Intent().putExtra("extra_selected_uri", Uri.fromFile(png).toString()))
        // The sent sticker body points into the emojis directory, not at the cache file that was
        // picked.
        Backend.await { bodies(group).last().contains("/emojis/") }

        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.ensureMicAndToggle()
        assertTrue(activity.isRecording)
        // The microphone is not there: the clip the recorder would have written is put in its file.
        val recorder = GroupChatActivity::class.java.getDeclaredField("voiceRecorder").apply { isAccessible = true }.get(activity)
        val clip = VoiceRecorder::class.java.getDeclaredField("outputFile").apply { isAccessible = true }.get(recorder) as File
        clip.writeBytes(ByteArray(2000))
        activity.ensureMicAndToggle()
        Backend.await { server { groups.getValue(group.id).messages.last().type } == "voice" }

        // A server-side mute of five minutes makes the next send fail, so the screen keeps that
        // message with sendState 2; once the mute is cleared, resendMessage moves it to 0 and it
        // reaches the server.
        server { groups.getValue(group.id).members.getValue(me.id).mutedUntil = State.minutesFromNow(5) }
        activity.sendText("再发一次")
        Backend.await { activity.messages.any { it.body == "再发一次" && it.sendState == 2 } }
        server { groups.getValue(group.id).members.getValue(me.id).mutedUntil = "" }
        activity.resendMessage(activity.messages.first { it.body == "再发一次" })
        Backend.await { activity.messages.any { it.body == "再发一次" && it.sendState == 0 } }
        assertEquals("再发一次", bodies(group).last())
    }

    @Test
    fun pinsReactsCopiesFavouritesSavesForwardsAndRecalls() {
        val me = Backend.register("阿青")
        val friend = Backend.register("阿蓝")
        // Befriending makes the friend the only entry loadFriends returns, so it is the forward
        // target.
        Backend.befriend(me, friend)
        val group = Backend.createGroup(me, "读书会", listOf(friend))
        val activity = open(me, group).get()
        activity.sendText("周六见")
        Backend.await { activity.messages.any { it.body == "周六见" && it.sendState == 0 } }
        val mine = activity.messages.first { it.body == "周六见" }

        activity.pinMessage(mine)
        Backend.await { activity.pinnedMessages.singleOrNull()?.messageId == mine.id }
        activity.unpinMessage(activity.pinnedMessages.single())
        Backend.await { activity.pinnedMessages.isEmpty() }

        activity.reactTo(mine, "👍")
        // Checked without waiting: the reaction is stored locally under the group key and message
        // id as soon as reactTo returns.
        assertEquals("👍", ExtraRepository(context).getReaction(LocalStore.groupKey(group.id), mine.id))
        activity.copyToClipboard(activity.groupNumber)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(group.number, clipboard.primaryClip!!.getItemAt(0).text)
        activity.addFavorite(mine)
        Backend.await { server { favorites[me.id].orEmpty().any { it.optString("content") == "周六见" } } }
        activity.saveEmoji("https://example.com/e.gif")
        assertTrue(activity.stickers.any { it.uri == "https://example.com/e.gif" })

        activity.loadFriends()
        Backend.await { activity.friends.isNotEmpty() }
        activity.forwardMessage(mine, activity.friends.single())
        // Forwarding to a friend appears on the server as a direct-conversation message from me
        // with the same body.
        Backend.await { server { conversations.values.any { c -> c.messages.any { it.body == "周六见" && it.senderId == me.id } } } }

        activity.recallMessage(mine)
        Backend.await { activity.messages.none { it.id == mine.id } }
        assertTrue(server { groups.getValue(group.id).messages.single().recalled })
        // After the recall the server keeps the message with its recalled flag, the list drops it
        // by id, and the local cache ends with the recall notice.
        assertEquals("你撤回了一条消息", LocalStore(context, me.id).loadMessages(LocalStore.groupKey(group.id)).last().body)
    }

    @Test
    fun theOwnerOpensProfilesSetsAdminsMutesKicksInvitesRenamesEditsTheNoticeAndDissolves() {
        val me = Backend.register("群主")
        val b = Backend.register("阿蓝")
        val d = Backend.register("阿紫")
        val c = Backend.register("阿绿")
        listOf(b, d, c).forEach { Backend.befriend(me, it) }
        val group = Backend.createGroup(me, "读书会", listOf(b, d))
        val activity = open(me, group).get()
        // Three members, me as owner plus b and d; c is only a friend and is kept for the invite.
        Backend.await { activity.members.size == 3 }
        assertTrue(activity.isOwner && activity.canManage)
        fun member(u: TestUser) = activity.members.first { it.userId == u.id }

        GroupMemberProfileOpener(activity, member(b))()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component?.className)
        assertEquals(b.id, profile.getLongExtra("extra_user_id", 0))

        // The owner first, then admins, then members.
        activity.selectedAdminIds = setOf(d.id)
        activity.commitAdminChanges()
        Backend.await { activity.members.map { it.userId } == listOf(me.id, d.id, b.id) }
        assertEquals("admin", server { groups.getValue(group.id).members.getValue(d.id).role })

        // A mute sets isMuted; unmuting clears it and leaves mutedUntil empty on the server.
        activity.applyMute(member(b), 10)
        Backend.await { member(b).isMuted }
        activity.applyUnmute(member(b))
        Backend.await { !member(b).isMuted }
        assertEquals("", server { groups.getValue(group.id).members.getValue(b.id).mutedUntil })
        activity.kickMember(member(b))
        Backend.await { activity.members.none { it.userId == b.id } }
        assertFalse(server { b.id in groups.getValue(group.id).members })

        activity.loadFriends()
        // All three friends are listed, including b, who was removed from the group but is still a
        // friend, and only c is invited.
        Backend.await { activity.friends.size == 3 }
        activity.inviteFriendsToGroup(activity.friends.filter { it.id == c.id })
        Backend.await { activity.members.any { it.userId == c.id } }

        // The name is trimmed before it is shown and stored, as both assertions below check.
        activity.renameGroup("  新读书会 ")
        Backend.await { activity.groupName == "新读书会" }
        activity.updateNotice("周六下午三点")
        Backend.await { activity.notice == "周六下午三点" }
        server {
            assertEquals("新读书会", groups.getValue(group.id).name)
            assertEquals("周六下午三点", groups.getValue(group.id).notice)
        }

        activity.dissolveGroup()
        // Dissolving finishes the screen and sets the group's dissolved flag on the server.
        Backend.await { activity.isFinishing }
        assertTrue(server { groups.getValue(group.id).dissolved })
    }

    @Test
    fun anAdminManagesWithoutOwningAndAMemberNeitherManagesNorEditsButLeaves() {
        val owner = Backend.register("群主")
        val admin = Backend.register("阿紫")
        val me = Backend.register("阿蓝")
        val group = Backend.createGroup(owner, "读书会", listOf(admin, me))
        // The owner makes the member an admin directly through the manage endpoint, before either
        // screen opens.
        Backend.post(
            "api/v1/groups/manage/",
            JSONObject().put("group_id", group.id).put("action", "set_role").put("target_user_id", admin.id).put("role", "admin"),
            owner.token,
        )
        val asAdmin = open(admin, group).get()
        Backend.await { asAdmin.members.size == 3 }
        // canManage is true for an admin as well, while isOwner stays false for anyone but the
        // owner.
        assertTrue(asAdmin.canManage)
        assertFalse(asAdmin.isOwner)

        val activity = open(me, group).get()
        Backend.await { activity.members.size == 3 }
        assertEquals("member", activity.myRole)
        assertFalse(activity.canManage)
        // A plain member cannot manage but can still leave; the screen finishes and the server
        // drops the membership.
        activity.leaveGroup()
        Backend.await { activity.isFinishing }
        assertFalse(server { me.id in groups.getValue(group.id).members })
    }

    @Test
    fun aRecalledMessageKeepsItsPlaceWhenTheNextTextIsSent() {
        val me = Backend.register("阿青")
        val other = Backend.register("阿蓝")
        val group = Backend.createGroup(me, "读书会", listOf(other))
        say(me, group, "一")
        say(me, group, "二")
        val activity = open(me, group).get()
        Backend.await { activity.messages.size == 2 }
        // Recalling the newest message leaves one visible message; the poll then brings in the
        // other member's reply together with the recall notice, so the list holds three.
        activity.recallMessage(activity.messages.last())
        Backend.await { activity.messages.size == 1 }
        say(other, group, "三")
        pollOnce()
        Backend.await { activity.messages.size == 3 }

        activity.sendText("四")
        // Checked straight after sendText with no wait: the new message is appended at the end,
        // and the notice keeps its place between the first message and the reply.
        assertEquals(listOf("一", "你撤回了一条消息", "三", "四"), activity.messages.map { it.body })
    }
}
