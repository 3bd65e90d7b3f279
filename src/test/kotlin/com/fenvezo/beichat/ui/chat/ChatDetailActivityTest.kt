/*
 * Tests ChatDetailActivity for a direct chat between two users registered freshly for each test,
 * with "me" signed in. The peer's messages are posted straight to the server. Results are checked
 * on the activity's uiMessages and on server state. Covered: cache-then-server loading, polling,
 * paging with has_more and older pages, drafts, failed sends and resends, media uploads, voice
 * recording and playback, message actions, drawn colours, profile navigation, and the list
 * adapter's long-press routing.
 */
package com.fenvezo.beichat.ui.chat

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.PixelCopy
import android.view.View
import android.widget.FrameLayout
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.fenvezo.beichat.R
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.data.emoji.EmojiStore
import com.fenvezo.beichat.data.extra.EquippedDressup
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.local.StoredMessage
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.oklch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatDetailActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * New users per test instance mean no conversation carries over between tests on the shared
     * server.
     */
    private val me = Backend.register("我")
    private val peer = Backend.register("小红")

    init {
        // The session exists before any activity opens, so the chat loads as this user.
        Backend.signIn(context, me)
    }

    /**
     * The reply's message object carries the id, seq and created_at that tests use for the cache
     * and for recall.
     */
    private fun send(from: TestUser, to: TestUser, body: String, type: String = "text"): JSONObject =
        Backend.post(
            "api/v1/chat/messages/send/",
            JSONObject().put("peer_user_id", to.id).put("message_type", type).put("body", body), from.token,
        ).getJSONObject("data").getJSONObject("message")

    /**
     * Every controller is kept, so close can destroy whatever a test left open.
     */
    private val opened = mutableListOf<ActivityController<ChatDetailActivity>>()

    private fun open(): ActivityController<ChatDetailActivity> {
        val intent = Intent(context, ChatDetailActivity::class.java)
            .putExtra("extra_peer_id", peer.id).putExtra("extra_peer_name", peer.nickname).putExtra("extra_peer_avatar", null as String?)
        return Robolectric.buildActivity(ChatDetailActivity::class.java, intent).setup().also { opened += it }
    }

    /** Closes the screens the test opened and runs the frames they left: one left unrun stalls a later test's screen. */
    @After
    fun close() {
        // The draft test destroys its first controller itself; it is skipped here, not destroyed
        // twice.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun serverMessages() = synchronized(Backend.server.state) {
        // Matches the pair in either order of userA and userB.
        Backend.server.state.conversations.values.first { it.userA == me.id && it.userB == peer.id || it.userA == peer.id && it.userB == me.id }.messages.toList()
    }

    private fun ChatDetailActivity.bodies() = uiMessages.map { it.body }

    @Test
    fun openShowsCachedThenLatestAndMarksTheChatRead() {
        val first = send(peer, me, "早")
        send(peer, me, "在吗")
        // Caches only the first message, under seq 1 but with a different body, so the screen
        // shows whether it trusts the cache.
        LocalStore(context, me.id).saveMessages(
            LocalStore.directKey(peer.id),
            listOf(StoredMessage(first.getLong("id"), first.getLong("seq"), peer.id, "小红", null, "text", "早（缓存）", first.getString("created_at"))),
        )
        // The cached row is shown as it is, and only what is newer than it comes from the server.
        val activity = open().get()
        Backend.await { activity.bodies() == listOf("早（缓存）", "在吗") }
        Backend.await {
            synchronized(Backend.server.state) {
                // The server records me's read position as 2, the newest seq, showing that opening
                // marks the chat read.
                Backend.server.state.conversations.values.single { it.userA == peer.id && it.userB == me.id }.sides.getValue(me.id).lastReadSeq == 2L
            }
        }
    }

    @Test
    fun theFirstMessageInAnOpenEmptyChatAppearsAfterThePoll() {
        val activity = open().get()
        // bootLoading false means the first load ended with the chat empty. The later message can
        // only arrive through polling.
        Backend.await { !activity.bootLoading }
        send(peer, me, "第一条")
        // Five seconds of looper clock let at least one poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Backend.await { activity.bodies() == listOf("第一条") }
    }

    @Test
    fun syncFollowsHasMoreAndDropsRecalledMessages() {
        val first = send(peer, me, "m1")
        LocalStore(context, me.id).saveMessages(
            LocalStore.directKey(peer.id),
            listOf(StoredMessage(first.getLong("id"), 1, peer.id, null, null, "text", "m1", first.getString("created_at"))),
        )
        // 104 newer messages: one after_seq page of 100 has has_more, the loop fetches the rest.
        val sent = (2..105).map { send(peer, me, "m$it") }
        val activity = open().get()
        Backend.await { activity.uiMessages.size == 105 }
        // All 105 seqs appear in order and once each, so the pages joined without gaps or
        // duplicates.
        assertEquals((1L..105L).toList(), activity.uiMessages.map { it.seq })

        // Recalls m105, then sends m106, so the next poll brings both the recall and the new
        // message.
        Backend.post("api/v1/chat/messages/recall/", JSONObject().put("message_id", sent.last().getLong("id")), peer.token)
        send(peer, me, "m106")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Backend.await { "m106" in activity.bodies() }
        assertFalse("m105" in activity.bodies())
        // The recalled message is also gone from the local cache; a limit of 200 covers all 106
        // rows.
        assertFalse(LocalStore(context, me.id).loadMessages(LocalStore.directKey(peer.id), 200).any { it.body == "m105" })
    }

    @Test
    fun loadOlderMessagesPagesBackFromTheServer() {
        (1..60).forEach { send(peer, me, "m$it") }
        val activity = open().get()
        // The first open shows the newest 50 messages, seqs 11 to 60.
        Backend.await { activity.uiMessages.size == 50 }
        // loadOlderMessages fetches the remaining ten below seq 11.
        activity.loadOlderMessages()
        Backend.await { activity.uiMessages.size == 60 }
        assertEquals((1L..60L).toList(), activity.uiMessages.map { it.seq })
    }

    @Test
    fun draftIsKeptWhenLeavingAndSendTextReachesThePeer() {
        val controller = open()
        controller.get().inputText = "草稿"
        // Destroying the screen saves the typed draft, and the next open restores it.
        controller.pause().stop().destroy()
        val activity = open().get()
        assertEquals("草稿", activity.inputText)

        // The text is trimmed and the input cleared at once. sendState reaches 0 once the server
        // accepts it, and the saved draft is removed.
        activity.sendText("  你好  ")
        assertEquals("", activity.inputText)
        Backend.await { activity.uiMessages.any { it.body == "你好" && it.sendState == 0 } }
        assertEquals(listOf("你好"), serverMessages().map { it.body })
        assertNull(SessionStore(context).getDraft(LocalStore.directKey(peer.id)))
    }

    @Test
    fun aFailedSendIsMarkedAndResendDeliversIt() {
        // The two users are not friends, and the peer now refuses unknown contacts, so the server
        // rejects the send and sendState becomes 2.
        synchronized(Backend.server.state) { Backend.server.state.users.getValue(peer.id).allowUnknownContact = false }
        val activity = open().get()
        activity.sendText("hi")
        Backend.await { activity.uiMessages.singleOrNull()?.sendState == 2 }
        synchronized(Backend.server.state) { Backend.server.state.users.getValue(peer.id).allowUnknownContact = true }
        // After the peer allows unknown contacts again, resending the failed message delivers it.
        activity.resendMessage(activity.uiMessages.single())
        Backend.await { activity.uiMessages.singleOrNull()?.sendState == 0 }
        assertEquals(listOf("hi"), serverMessages().map { it.body })
    }

    /**
     * A plain 8 by 8 red bitmap that encodes cleanly as PNG.
     */
    private fun png(): Bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun galleryImageCameraPhotoAndLocalEmojiAreUploadedAndSent() {
        val activity = open().get()
        val file = File(context.cacheDir, "pick.png").apply { outputStream().use { png().compress(Bitmap.CompressFormat.PNG, 100, it) } }

        activity.pickImageLauncher.launch("image/*")
        // Robolectric records the picker intent; receiveResult hands back the file's uri as the
        // picked image.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Backend.await { activity.uiMessages.count { it.isImage } == 1 }

        activity.takePhotoLauncher.launch(null)
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The camera preview result carries its bitmap in the data extra.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", png()))
        Backend.await { activity.uiMessages.count { it.isImage } == 2 }

        activity.uploadAndSendEmoji(Uri.fromFile(file).toString())
        Backend.await { activity.uiMessages.any { it.isEmoji } }
        val types = serverMessages().map { it.type to it.body }
        assertEquals(listOf("image", "image", "emoji"), types.map { it.first })
        // The emoji goes to the emoji upload path, and every body is a url on the test server.
        assertTrue(types.last().second.contains("emojis"))
        assertTrue(types.all { it.second.startsWith(Backend.server.url) })
    }

    @Test
    fun voiceIsRecordedSentAndPlayed() {
        // Granting the permission lets the toggle start recording without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = open().get()
        activity.ensureMicAndToggle()
        assertTrue(activity.isRecording)
        // The microphone is a device: write what it would have recorded into the recorder's file.
        val recorder = ChatDetailActivity::class.java.getDeclaredField("voiceRecorder").apply { isAccessible = true }.get(activity)
        val out = VoiceRecorder::class.java.getDeclaredField("outputFile").apply { isAccessible = true }.get(recorder) as File
        // 2048 bytes stand for the recording, so the upload has a body to send.
        out.writeBytes(ByteArray(2048) { it.toByte() })
        activity.ensureMicAndToggle()
        assertFalse(activity.isRecording)
        Backend.await { activity.uiMessages.any { it.isVoice } }
        val url = serverMessages().single().body
        assertEquals("voice", serverMessages().single().type)

        // Registers a one-second clip for this url, so ShadowMediaPlayer can prepare it and reach
        // completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        activity.togglePlayVoice(url)
        assertEquals(url, activity.playingVoiceUrl)
        // Two seconds pass the one-second clip's end, and completion clears the playing url.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(activity.playingVoiceUrl)
    }

    @Test
    fun messageActionsReactCopyFavouriteSaveEmojiPinUnpinAndRecall() {
        send(peer, me, "http://example.invalid/e.gif", "emoji")
        val activity = open().get()
        activity.sendText("要撤回")
        Backend.await { activity.uiMessages.size == 2 && activity.uiMessages.all { it.sendState == 0 } }
        // uiMessages is in seq order: the received emoji first, then my text.
        val (emoji, mine) = activity.uiMessages

        activity.reactTo(emoji, "👍")
        assertEquals("👍", activity.uiMessages.first().reaction)
        // The reaction is stored locally through ExtraRepository, keyed by thread and message id,
        // and can be read back right away.
        assertEquals("👍", ExtraRepository(context).getReaction(LocalStore.directKey(peer.id), emoji.id))

        activity.copyText(mine.body)
        assertEquals("要撤回", (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        activity.addFavorite(emoji)
        // The favourite is saved on the server with the emoji's url as media_url.
        Backend.await { synchronized(Backend.server.state) { Backend.server.state.favorites[me.id]?.any { it.optString("media_url") == emoji.body } == true } }

        activity.saveEmoji(emoji.body)
        assertEquals(listOf(emoji.body), activity.localEmojis.map { it.uri })
        // Saving the emoji updates both the on-screen list and EmojiStore.
        assertEquals(listOf(emoji.body), EmojiStore(context).list().map { it.uri })

        activity.pinMessage(emoji)
        Backend.await { activity.pinnedMessages.map { it.messageId } == listOf(emoji.id) }
        activity.unpinMessage(activity.pinnedMessages.single())
        Backend.await { activity.pinnedMessages.isEmpty() }

        activity.recallMessage(mine)
        // After the recall only the emoji row remains.
        Backend.await { activity.uiMessages == listOf(activity.uiMessages.first()) && activity.uiMessages.size == 1 }
        assertTrue(serverMessages().single { it.id == mine.id }.recalled)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun myMessageIsDrawnInTheEquippedBubbleColourWithTheFrameRing() {
        var equipped = 0
        val done = object : RepositoryCallback<EquippedDressup> {
            // Counts successes only; an error leaves the count short, and the await then times
            // out.
            override fun onSuccess(value: EquippedDressup) { equipped++ }
            override fun onError(message: String) {}
        }
        // The bubble and the frame are equipped on the server before the chat opens, so the screen
        // loads them.
        ExtraRepository(context).equipDressup("bubble", "pkg_bubble_sakura", me.token, done)
        ExtraRepository(context).equipDressup("frame", "pkg_frame_gold", me.token, done)
        Backend.await { equipped == 2 }
        val activity = open().get()
        activity.sendText("hi")
        Backend.await { activity.uiMessages.singleOrNull()?.sendState == 0 }
        fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf(text)
        // My avatar is the clickable node whose only text is my nickname.
        fun SemanticsNode.isMyAvatar() = SemanticsActions.OnClick in config && shows("我")
        // The row's bubble and avatar are composed and laid out before the screen is drawn.
        var nodes = emptyList<SemanticsNode>()
        // Polls until exactly one bubble with the text and one avatar of mine are composed and
        // laid out.
        Backend.await {
            nodes = Screen(activity).nodes()
            nodes.count { it.shows("hi") } == 1 && nodes.count { it.isMyAvatar() } == 1
        }
        // Drawn as the device would, in hardware: the glass surfaces' blur needs it.
        val shot = activity.window.decorView.let { v -> Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888) }
        // The property is set only for this capture and cleared afterwards, so other tests keep
        // the default render mode.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        try {
            PixelCopy.request(activity.window, shot, {}, Handler(Looper.getMainLooper()))
            // Idling delivers the copy's completion, which fills shot.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.clearProperty("robolectric.pixelCopyRenderMode")
        }
        /** The colour drawn [dp] in from the left edge of [node], halfway down. */
        fun drawn(node: SemanticsNode, dp: Float) =
            node.boundsInWindow.let { shot.getPixel((it.left + dp * activity.resources.displayMetrics.density).toInt(), it.center.y.toInt()) }
        fun assertColour(expected: Int, actual: Int) =
            assertTrue("%08x != %08x".format(expected, actual), (0..24 step 8).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) <= 3 })
        // The sakura bubble's hue is 345; the ring is the theme's primary colour, as on the main screen.
        assertColour(oklch(0.55f, 0.16f, 345f).toArgb(), drawn(nodes.single { it.shows("hi") }, 4f))
        // One dp inside the avatar's left edge lies on the frame ring, drawn in the primary colour
        // from the Appearance seed.
        assertColour(BeiColors.from(Appearance.get(activity).seed, false).p.toArgb(), drawn(nodes.single { it.isMyAvatar() }, 1f))
    }

    @Test
    fun openPeerProfileStartsTheProfileOfThePeer() {
        val activity = open().get()
        activity.openPeerProfile()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvezo.beichat.ui.profile.ProfileActivity", started.component!!.className)
        // The started intent carries the peer's id as extra_user_id.
        assertEquals(peer.id, started.getLongExtra("extra_user_id", 0))
    }

    @Test
    fun theListAdapterSavesALongPressedEmojiSentOrReceivedAndHandsOtherImagesToTheLongPress() {
        val saved = mutableListOf<String>()
        val pressed = mutableListOf<Long>()
        // The saver returns true and records the url; the long-press callback records the message
        // id.
        val adapter = ChatMessageAdapter(me.id, null, null, { saved += it; true }, { pressed += it.id }, VoicePlayer())
        // Each message's url ends in its id, so the recorded urls show which message was routed
        // where.
        fun at(id: Long, sender: Long, type: String) = ChatMessage(id, id, sender, "http://127.0.0.1:9/$id.gif", "2026-01-01 10:00:00", type)
        adapter.submit(listOf(at(1, me.id, "emoji"), at(2, peer.id, "emoji"), at(3, peer.id, "image")))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        // One holder is rebound to each position in turn. My message shows in the self image view,
        // and the peer's two messages in the peer image view.
        listOf(R.id.message_self_image, R.id.message_peer_image, R.id.message_peer_image).forEachIndexed { i, view ->
            adapter.onBindViewHolder(holder, i)
            holder.itemView.findViewById<View>(view).performLongClick()
        }
        // Emojis are routed to the saver whether sent or received.
        assertEquals(listOf("http://127.0.0.1:9/1.gif", "http://127.0.0.1:9/2.gif"), saved)
        // The plain image goes to the long-press handler instead.
        assertEquals(listOf(3L), pressed)
    }
}
