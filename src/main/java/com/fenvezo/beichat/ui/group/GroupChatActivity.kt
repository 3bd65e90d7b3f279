/*
 * Runs one group chat screen: it shows cached messages from LocalStore, then asks GroupRepository
 * for newer ones, and polls every four seconds while the screen is resumed. Server messages pass
 * through toStored into the cache and come back through toUi into the Compose-observed messages
 * list; latestId and oldestId mark the loaded range and steer incremental sync and paging. Text
 * sends insert an optimistic entry that the server message replaces, while image, sticker and
 * voice sends upload first and then share messageCallback. Member, notice, name, admin, mute, pin
 * and forward actions call repositories and reassign observable state. The single activeSheet
 * value decides which bottom sheet GroupSheetsHost shows.
 */
package com.fenvezo.beichat.ui.group

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.data.chat.ChatRepository
import com.fenvezo.beichat.data.chat.EmojiUploadRepository
import com.fenvezo.beichat.data.chat.MediaRepository
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.EmojiStore
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.group.GroupMember
import com.fenvezo.beichat.data.group.GroupMessage
import com.fenvezo.beichat.data.group.GroupRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.local.StoredMessage
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.chat.UiChatMsg
import com.fenvezo.beichat.ui.chat.VoicePlayer
import com.fenvezo.beichat.ui.chat.VoiceRecorder
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.resolveUrl
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity
import com.fenvezo.beichat.util.CrashReporter

/**
 * 群聊天（Compose）：群消息收发/分页/撤回/回复转发/表情图片/语音/已读轮询 +
 * 群成员管理（群公告、群名修改、群管理员、禁言、邀请好友入群）+ 好友选择器。
 */
class GroupChatActivity : AppCompatActivity() {

    /**
     * Intent extra keys, the poll delay, the role sort key and a launch helper, shared with
     * callers that open this screen.
     */
    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_GROUP_NUMBER = "extra_group_number"
        const val EXTRA_GROUP_NAME = "extra_group_name"
        const val EXTRA_GROUP_NOTICE = "extra_group_notice"
        /**
         * Gap between two polls, and also the wait before the first poll after onResume.
         */
        private const val POLL_INTERVAL_MS = 4_000L

        /**
         * Sort key for roles: "owner" gives 0, "admin" gives 1 and any other string gives 2, so an
         * ascending sort puts owners first and plain members last.
         */
        internal fun rolePriority(role: String) = when (role) { "owner" -> 0; "admin" -> 1; else -> 2 }

        /**
         * Packs the four values into the extras that onCreate reads back; a groupId of 0 or below
         * makes onCreate stop before any loading or setContent.
         */
        fun start(context: Context, groupId: Long, groupNumber: String, groupName: String, notice: String) {
            context.startActivity(
                Intent(context, GroupChatActivity::class.java)
                    .putExtra(EXTRA_GROUP_ID, groupId)
                    .putExtra(EXTRA_GROUP_NUMBER, groupNumber)
                    .putExtra(EXTRA_GROUP_NAME, groupName)
                    .putExtra(EXTRA_GROUP_NOTICE, notice)
            )
        }
    }

    /**
     * Assigned in onCreate because they need the activity as a Context; they are all set before
     * the early return there, so onPause and onDestroy can use them.
     */
    private lateinit var sessionStore: SessionStore
    private lateinit var localStore: LocalStore
    private lateinit var mediaRepository: MediaRepository
    private lateinit var emojiUploadRepository: EmojiUploadRepository
    private lateinit var extraRepository: ExtraRepository
    private lateinit var voiceRecorder: VoiceRecorder
    /**
     * Built at construction; groupRepository only gets its context later, through attachContext in
     * onCreate.
     */
    private val groupRepository = GroupRepository()
    private val chatRepository = ChatRepository() // 仅用于「转发给好友」发 1:1
    private val friendRepository = FriendRepository()
    private val voicePlayer = VoicePlayer()
    /**
     * Poll and voice-progress runnables are posted here, so they run on the main thread and can
     * write Compose state directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set from the intent and the session in onCreate; 0 until then.
     */
    internal var groupId: Long = 0L
    internal var selfId: Long = 0L
    internal var groupNumber: String = ""
        private set
    /**
     * Backed by mutableStateOf, so each assignment triggers recomposition; the private setters
     * keep writes inside this class.
     */
    internal var groupName by mutableStateOf("群聊")
        private set
    internal var notice by mutableStateOf("")
        private set
    /**
     * LocalStore key for this group, used for cached messages, the draft, read marks and
     * reactions; it stays empty if onCreate returns early.
     */
    private var threadKey: String = ""

    /**
     * Always replaced with a new list, never changed in place, because only reassignment notifies
     * Compose.
     */
    internal var messages by mutableStateOf<List<UiChatMsg>>(emptyList())
        private set
    internal var members by mutableStateOf<List<GroupMember>>(emptyList())
        private set
    internal var friends by mutableStateOf<List<UserSummary>>(emptyList())
        private set
    internal var stickers by mutableStateOf<List<LocalEmoji>>(emptyList())
        private set
    internal var input by mutableStateOf("")
    internal var pinnedMessages by mutableStateOf<List<PinnedMessage>>(emptyList())
        private set
    internal var isRecording by mutableStateOf(false)
        private set
    internal var playingVoiceUrl by mutableStateOf<String?>(null)
        private set
    internal var voiceProgress by mutableStateOf(0f)
        private set
    internal var bootLoading by mutableStateOf(false)
        private set
    /**
     * Written by the UI; messageCallback clears it after a media message is sent.
     */
    internal var replyTo by mutableStateOf<UiChatMsg?>(null)
    /**
     * The sheet GroupSheetsHost shows; null shows none, and only one sheet can be open at a time.
     */
    internal var activeSheet by mutableStateOf<GroupSheet?>(null)
    /**
     * Member picked in the members sheet, read by the mute sheet branch.
     */
    private var muteTarget by mutableStateOf<GroupMember?>(null)

    // Compose sheet 内的临时输入/选择状态
    internal var forwardTarget by mutableStateOf<UiChatMsg?>(null)
    /**
     * Sheet inputs are kept here rather than inside the composables, so the openers in
     * GroupSheetsHost can seed them before switching sheets.
     */
    private var searchQuery by mutableStateOf("")
    private var renameInput by mutableStateOf("")
    internal var noticeInput by mutableStateOf("")
    /**
     * Friend ids ticked in the invite sheet; cleared after each confirm.
     */
    private var selectedInviteIds by mutableStateOf<Set<Long>>(emptySet())
    /**
     * Working copy of admin ids; commitAdminChanges compares it with the current admins.
     */
    internal var selectedAdminIds by mutableStateOf<Set<Long>>(emptySet())

    /**
     * Highest and lowest message id held in memory, 0 when nothing is loaded; latestId chooses
     * between sync and loadLatest, and oldestId is the cursor for older pages.
     */
    private var latestId: Long = 0
    private var oldestId: Long = 0
    /**
     * True while a poll request is in flight.
     */
    private var syncing = false
    /**
     * The progress runnable now scheduled, kept so stopVoiceTick can cancel exactly that one.
     */
    private var voiceTick: Runnable? = null

    /**
     * Reposts itself after every run, whether or not the sync it started has finished; the syncing
     * flag keeps requests from overlapping, and onPause and onDestroy remove it.
     */
    private val pollTask = object : Runnable {
        override fun run() {
            syncNewMessages()
            mainHandler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    /**
     * Launchers are registered as field initializers, which the Activity Result API requires to
     * happen before the activity starts; a null result from a cancelled pick is ignored.
     */
    internal val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { sendImage(it) } }
    internal val takePhotoLauncher = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap -> bitmap?.let { sendCapturedBitmap(it) } }
    /**
     * A sticker is sent only when the picker returns RESULT_OK and carries the selected URI
     * string.
     */
    internal val pickStickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        val uri = result.data?.getStringExtra(EmojiFavoritesActivity.EXTRA_SELECTED_URI) ?: return@registerForActivityResult
        sendSticker(uri)
    }
    /**
     * Once permission is granted, the same toggle runs that a tap with permission would have run,
     * so recording starts at once.
     */
    private val requestMicLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) toggleRecording() else toast("需要麦克风权限才能发送语音")
    }

    /**
     * The order matters: stores are created before ids are read, and ids are read before the login
     * guard, so the title fields are filled even when nothing else loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        localStore = LocalStore(this, sessionStore.getUserId())
        mediaRepository = MediaRepository(this)
        emojiUploadRepository = EmojiUploadRepository(this)
        extraRepository = ExtraRepository(this)
        voiceRecorder = VoiceRecorder(this)
        groupRepository.attachContext(this)

        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        groupNumber = intent.getStringExtra(EXTRA_GROUP_NUMBER).orEmpty()
        selfId = sessionStore.getUserId()

        // 本地保存的群名优先于 Intent 传入
        groupName = groupRepository.getRenamedName(groupId) ?: intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty()
        // A blank name from the repository or the intent falls back to the default title.
        if (groupName.isBlank()) groupName = "群聊"
        notice = intent.getStringExtra(EXTRA_GROUP_NOTICE).orEmpty()

        // With no valid group or no login, the method returns before loading and before
        // setContent.
        if (groupId <= 0 || !sessionStore.isLoggedIn()) return

        threadKey = LocalStore.groupKey(groupId)
        // Restores the unsent text saved by onPause for this thread.
        input = sessionStore.getDraft(threadKey).orEmpty()

        renderFromLocal()
        // The server fetch, member list and pins run in parallel; each one fills its own state
        // field when its callback arrives.
        refreshFromServer()
        loadMembers()
        loadPinned()
        stickers = EmojiStore(this).list()

        // GroupChatContent(this) returns a composable that is invoked here; it reads the
        // activity's state fields directly.
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                GroupChatContent(this)()
            }
        }
    }

    /**
     * The sticker list is reloaded on every resume and polling restarts, but only for a valid
     * group id.
     */
    override fun onResume() {
        super.onResume()
        if (groupId > 0) {
            stickers = EmojiStore(this).list()
            // 保证轮询未在启动/多次进出时重复堆叠
            mainHandler.removeCallbacks(pollTask)
            mainHandler.postDelayed(pollTask, POLL_INTERVAL_MS)
        }
    }

    /**
     * Stops polling, saves the draft, ends any recording and drops the returned file, and stops
     * playback and the progress tick before the activity leaves the foreground.
     */
    override fun onPause() {
        mainHandler.removeCallbacks(pollTask)
        sessionStore.setDraft(threadKey, input)
        if (voiceRecorder.isRecording()) {
            voiceRecorder.finish(false)
            isRecording = false
        }
        voicePlayer.stop()
        playingVoiceUrl = null
        stopVoiceTick()
        super.onPause()
    }

    /**
     * Passing null removes every pending runnable on the handler, including poll and voice ticks;
     * markRead then reports the last loaded seq.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        voicePlayer.stop()
        if (voiceRecorder.isRecording()) voiceRecorder.finish(true)
        markRead()
        super.onDestroy()
    }

    /**
     * Shows up to 60 cached rows, treating the first row's seq as the oldest and the last row's as
     * the newest; an empty cache leaves both cursors at 0.
     */
    private fun renderFromLocal() {
        val stored = localStore.loadMessages(threadKey, 60)
        if (stored.isEmpty()) return
        messages = stored.map { toUi(it) }
        oldestId = stored.first().seq
        // maxOf keeps latestId from moving back if it was already higher.
        latestId = maxOf(latestId, stored.last().seq)
    }

    /**
     * bootLoading is cleared in both callbacks, so a failed fetch does not leave the loading state
     * on.
     */
    private fun refreshFromServer() {
        val token = sessionStore.getAccessToken() ?: return
        bootLoading = true
        // latestId is above 0 here only when renderFromLocal found cached rows. This is why
        // onCreate calls renderFromLocal first.
        fetchNewer(token, object : RepositoryCallback<List<GroupMessage>> {
            override fun onSuccess(value: List<GroupMessage>) { bootLoading = false; applyMessages(value) }
            override fun onError(message: String) { bootLoading = false }
        })
    }

    /** With rows loaded (latestId above 0) only newer messages are fetched; otherwise the latest page. */
    private fun fetchNewer(token: String, callback: RepositoryCallback<List<GroupMessage>>) {
        if (latestId > 0) groupRepository.syncMessages(groupId, latestId, token, callback)
        else groupRepository.loadLatest(groupId, token, callback)
    }

    /**
     * Saves the new rows, advances latestId, records it as the thread's last seq, then rebuilds
     * messages from up to 80 cached rows instead of merging in memory. For example, latestId 60
     * and incoming ids 61 and 64 give latestId 64.
     */
    private fun applyMessages(incoming: List<GroupMessage>) {
        // Results that arrive after finish are dropped; an empty batch changes nothing and does
        // not call markRead.
        if (isFinishing || isDestroyed || incoming.isEmpty()) return
        localStore.saveMessages(threadKey, incoming.map { toStored(it) })
        latestId = maxOf(latestId, incoming.maxOf { it.id })
        // Set only when nothing was loaded before; otherwise the cache reload below decides it.
        if (oldestId <= 0) oldestId = incoming.minOf { it.id }
        localStore.bumpLastSeq(threadKey, latestId)

        // The list is rebuilt only from cached rows, and oldestId moves to the first of the rows
        // loaded here.
        val all = localStore.loadMessages(threadKey, 80)
        if (all.isNotEmpty()) {
            messages = all.map { toUi(it) }
            oldestId = all.first().seq
        }
        markRead()
    }

    /**
     * Called by pollTask; returns at once while a request runs or when there is no token.
     */
    private fun syncNewMessages() {
        // syncing stops a poll from starting a second request while one is in flight.
        if (syncing) return
        val token = sessionStore.getAccessToken() ?: return
        syncing = true
        fetchNewer(token, object : RepositoryCallback<List<GroupMessage>> {
            override fun onSuccess(value: List<GroupMessage>) { syncing = false; applyMessages(value) }
            override fun onError(message: String) { syncing = false }
        })
    }

    /**
     * Asks for the page before oldestId; values of 1 or less, including 0 when nothing is loaded,
     * stop here.
     */
    internal fun loadOlderMessages() {
        val token = sessionStore.getAccessToken() ?: return
        val before = oldestId
        if (before <= 1) return
        groupRepository.loadOlder(groupId, before, token, object : RepositoryCallback<List<GroupMessage>> {
            override fun onSuccess(value: List<GroupMessage>) {
                if (isFinishing || isDestroyed || value.isEmpty()) return
                localStore.saveMessages(threadKey, value.map { toStored(it) })
                // Merges the page in front, drops duplicate ids and sorts by id. For example, ids
                // 50..80 plus a page 20..49 give 20..80, and oldestId becomes 20.
                messages = (value.map { toUi(it) } + messages).distinctBy { it.id }.sortedBy { it.id }
                oldestId = value.minOf { it.id }
            }
            // A failed page is ignored and the cursor stays put, so the next call asks again.
            override fun onError(message: String) {}
        })
    }

    /**
     * Marks the thread read up to latestId both in the local store and on the server; it does
     * nothing before any message is loaded.
     */
    private fun markRead() {
        val token = sessionStore.getAccessToken() ?: return
        val seq = latestId
        if (seq <= 0) return
        localStore.markRead(threadKey, seq)
        groupRepository.markRead(groupId, seq, token, object : RepositoryCallback<Int> {
            override fun onSuccess(value: Int) {}
            override fun onError(message: String) {}
        })
    }

    /**
     * Trimmed text is sent, and blank text is ignored; the input and the saved draft are cleared
     * before the request, so a failure keeps the text only in the failed entry.
     */
    internal fun sendText(text: String) {
        val token = sessionStore.getAccessToken() ?: return
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        input = ""
        sessionStore.setDraft(threadKey, null)

        // The clock value is the temporary id for the optimistic entry. Sorting by seq places it
        // after every stored message, and on success the server message takes over that exact
        // slot without a re-sort.
        val tempId = System.currentTimeMillis()
        // For example, with latestId 120 the pending seq is at least 121, and the clock value wins
        // when it is larger.
        val pendingSeq = maxOf(latestId + 1, System.currentTimeMillis())
        // sendState: 0 已发送，1 发送中，2 发送失败
        val optimistic = UiChatMsg(
            id = tempId, seq = pendingSeq, senderId = selfId, senderName = "我",
            senderAvatar = sessionStore.getAvatarUrl(), body = trimmed, createdAt = "刚刚",
            messageType = "text", frameId = extraRepository.cachedEquipped().frameId,
            bubbleId = extraRepository.cachedEquipped().bubbleId, sendState = 1
        )
        // distinctBy on id drops a second entry that has the same temporary id.
        messages = (messages + optimistic).distinctBy { it.id }.sortedWith(UiChatMsgSeqComparator())

        groupRepository.sendText(groupId, trimmed, token, object : RepositoryCallback<GroupMessage> {
            override fun onSuccess(value: GroupMessage) {
                latestId = maxOf(latestId, value.id)
                localStore.saveMessages(threadKey, listOf(toStored(value)))
                localStore.bumpLastSeq(threadKey, latestId)
                val serverMsg = toUi(value).copy(sendState = 0)
                // If no entry carries tempId any more, the map changes nothing, but the message is
                // already in the cache for the next reload.
                messages = messages.map { if (it.id == tempId) serverMsg else it }
                markRead()
            }
            override fun onError(message: String) {
                // sendState 2 marks the entry failed, and resendMessage can pick it up again.
                messages = messages.map { if (it.id == tempId) it.copy(sendState = 2) else it }
                toast("发送失败: $message")
            }
        })
    }

    /**
     * Retries by sending msg.body as text whatever the message type, and finds the entry by msg.id
     * on both success and failure.
     */
    internal fun resendMessage(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        messages = messages.map { if (it.id == msg.id) it.copy(sendState = 1) else it }
        groupRepository.sendText(groupId, msg.body, token, object : RepositoryCallback<GroupMessage> {
            override fun onSuccess(value: GroupMessage) {
                latestId = maxOf(latestId, value.id)
                localStore.saveMessages(threadKey, listOf(toStored(value)))
                localStore.bumpLastSeq(threadKey, latestId)
                val serverMsg = toUi(value).copy(sendState = 0)
                messages = messages.map { if (it.id == msg.id) serverMsg else it }
                markRead()
            }
            override fun onError(message: String) {
                messages = messages.map { if (it.id == msg.id) it.copy(sendState = 2) else it }
                toast("重发失败: $message")
            }
        })
    }

    /**
     * A two-step send: upload the picked file, then post its URL as an image message; a failure in
     * either step shows a toast.
     */
    private fun sendImage(uri: Uri) {
        val token = sessionStore.getAccessToken() ?: return
        mediaRepository.uploadImage(uri, token, object : RepositoryCallback<String> {
            override fun onSuccess(url: String) { groupRepository.sendImage(groupId, url, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Same two steps as sendImage, for the bitmap from the camera preview.
     */
    private fun sendCapturedBitmap(bitmap: Bitmap) {
        val token = sessionStore.getAccessToken() ?: return
        mediaRepository.uploadBitmap(bitmap, token, object : RepositoryCallback<String> {
            override fun onSuccess(url: String) { groupRepository.sendImage(groupId, url, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * http and https addresses are sent as image messages as they are; any other string is parsed
     * as a local Uri and uploaded first.
     */
    internal fun sendSticker(uriText: String) {
        val token = sessionStore.getAccessToken() ?: return
        val isRemote = uriText.startsWith("http://") || uriText.startsWith("https://")
        if (isRemote) {
            groupRepository.sendImage(groupId, uriText, token, messageCallback()); return
        }
        emojiUploadRepository.upload(Uri.parse(uriText), token, object : RepositoryCallback<String> {
            override fun onSuccess(url: String) { groupRepository.sendImage(groupId, url, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Shared success path for image, sticker and voice sends: clears the input and reply target,
     * caches the message, advances the cursors and adds it to the list sorted by id.
     */
    private fun messageCallback(): RepositoryCallback<GroupMessage> = object : RepositoryCallback<GroupMessage> {
        override fun onSuccess(value: GroupMessage) {
            input = ""; replyTo = null
            localStore.saveMessages(threadKey, listOf(toStored(value)))
            latestId = maxOf(latestId, value.id)
            // Sets the lower cursor when this is the first message loaded in the thread.
            if (oldestId <= 0) oldestId = value.id
            localStore.bumpLastSeq(threadKey, latestId)
            messages = (messages + toUi(value)).distinctBy { it.id }.sortedBy { it.id }
            markRead()
        }
        override fun onError(message: String) { toast(message) }
    }

    /**
     * Toggles at once when the microphone is already allowed; otherwise the permission result
     * callback does the toggle.
     */
    internal fun ensureMicAndToggle() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            toggleRecording()
        } else {
            requestMicLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * The first call starts recording and the second finishes it and uploads the file; without a
     * token neither happens.
     */
    private fun toggleRecording() {
        val token = sessionStore.getAccessToken() ?: return
        if (!voiceRecorder.isRecording()) {
            if (voiceRecorder.start()) isRecording = true else toast("无法开始录音")
            return
        }
        val file = voiceRecorder.finish(false)
        isRecording = false
        // A null file from finish means nothing is uploaded.
        if (file == null) return
        mediaRepository.uploadVoice(file, token, object : RepositoryCallback<String> {
            override fun onSuccess(url: String) { groupRepository.sendVoice(groupId, url, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Tapping the URL that is playing stops it; any other URL resets progress to 0 and starts
     * playback with a fresh tick.
     */
    internal fun togglePlayVoice(url: String) {
        stopVoiceTick()
        if (playingVoiceUrl == url) { voicePlayer.stop(); playingVoiceUrl = null; return }
        playingVoiceUrl = url; voiceProgress = 0f
        // The completion callback clears playingVoiceUrl, and the next tick sees null and stops
        // rescheduling.
        voicePlayer.play(resolveUrl(url).orEmpty()) { playingVoiceUrl = null }
        startVoiceTick()
    }

    /**
     * Every 200 ms sets progress to position divided by duration, clamped to 0..1; for example,
     * 3000 ms of 12000 ms gives 0.25, and a duration of 0 or less gives 0.
     */
    private fun startVoiceTick() {
        val task = object : Runnable {
            override fun run() {
                if (playingVoiceUrl == null) return
                val dur = voicePlayer.durationMs()
                voiceProgress = if (dur > 0) (voicePlayer.positionMs().toFloat() / dur).coerceIn(0f, 1f) else 0f
                mainHandler.postDelayed(this, 200)
            }
        }
        voiceTick = task; mainHandler.postDelayed(task, 200)
    }

    /**
     * Cancels the scheduled tick and resets the progress bar to 0.
     */
    private fun stopVoiceTick() {
        voiceTick?.let { mainHandler.removeCallbacks(it) }
        voiceTick = null; voiceProgress = 0f
    }

    /**
     * Replaces the member list in server order; on error the old list stays.
     */
    private fun loadMembers() {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.members(groupId, token, object : RepositoryCallback<List<GroupMember>> {
            override fun onSuccess(value: List<GroupMember>) { members = value }
            override fun onError(message: String) {}
        })
    }

    /**
     * On success the member is removed locally by userId, without reloading the list.
     */
    internal fun kickMember(target: GroupMember) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.removeMember(groupId, target, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                members = members.filterNot { it.userId == target.userId }
                toast(value)
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * On success the full member list is fetched again instead of adding the new members locally.
     */
    internal fun inviteFriendsToGroup(selected: List<UserSummary>) {
        val token = sessionStore.getAccessToken() ?: return
        if (selected.isEmpty()) { toast("请选择要添加的好友"); return }
        groupRepository.addMembers(groupId, selected, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { loadMembers(); toast(value) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Sends the new role, then patches that member locally and re-sorts the list with the role
     * comparator.
     */
    private fun setAdminRole(target: GroupMember, makeAdmin: Boolean) {
        val token = sessionStore.getAccessToken() ?: return
        val newRole = if (makeAdmin) "admin" else "member"
        groupRepository.setMemberRole(groupId, target, newRole, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                members = members.map {
                    if (it.userId == target.userId) it.copy(role = newRole) else it
                }.sortedWith(GroupMemberRolePriorityComparator())
                toast(value)
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * The displayed name becomes the string the server returns, not the text typed in.
     */
    internal fun renameGroup(newName: String) {
        val token = sessionStore.getAccessToken() ?: return
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) { toast("请输入群名称"); return }
        groupRepository.renameGroup(groupId, trimmed, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                groupName = value
                toast("群名称已更新")
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Sends the text as given, with no trim or empty check, and shows the notice text the server
     * returns.
     */
    internal fun updateNotice(value: String) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.updateNotice(groupId, value, token, object : RepositoryCallback<String> {
            override fun onSuccess(noticeText: String) {
                notice = noticeText
                toast("群公告已更新")
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * On success the cached thread is removed before the screen closes.
     */
    internal fun leaveGroup() {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.leaveGroup(groupId, token, object : RepositoryCallback<String> {
            override fun onSuccess(message: String) {
                localStore.removeThread(threadKey)
                toast(message)
                finish()
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    internal fun dissolveGroup() {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.dissolveGroup(groupId, token, object : RepositoryCallback<String> {
            override fun onSuccess(message: String) {
                localStore.removeThread(threadKey)
                toast(message)
                finish()
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * The reaction is stored only through ExtraRepository, keyed by thread and message id, and
     * copied into the in-memory entry; no group request is made.
     */
    internal fun reactTo(msg: UiChatMsg, reaction: String) {
        extraRepository.setReaction(threadKey, msg.id, reaction)
        messages = messages.map { if (it.id == msg.id) it.copy(reaction = reaction) else it }
    }

    /**
     * On success the cached row at msg.seq is replaced by a system row with id -msg.id and seq
     * msg.id, for example id -42 and seq 42 for message 42, and the message leaves the list; the
     * system row shows after the next reload from the cache.
     */
    internal fun recallMessage(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.recallGroupMessage(groupId, msg.id, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                localStore.removeMessage(threadKey, msg.seq)
                localStore.saveMessages(threadKey, listOf(
                    StoredMessage(
                        id = -msg.id, seq = msg.id, senderId = 0, senderName = null,
                        senderAvatar = null, messageType = "system",
                        body = "你撤回了一条消息", createdAt = msg.createdAt
                    )
                ))
                messages = messages.filter { it.id != msg.id }
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Puts the text on the system clipboard as plain text.
     */
    internal fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
        toast("已复制")
    }

    /**
     * Only image and emoji messages pass their body as the media URL, and the source label joins
     * the group name and sender; errors are ignored.
     */
    internal fun addFavorite(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: ""
        val mediaUrl = if (msg.messageType == "image" || msg.messageType == "emoji") msg.body else null
        extraRepository.addFavorite(
            msg.messageType, "$groupName · ${msg.senderName}",
            msg.body, mediaUrl, token, object : RepositoryCallback<FavoriteItem> {
                override fun onSuccess(value: FavoriteItem) { toast("已收藏") }
                override fun onError(message: String) {}
            }
        )
    }

    /**
     * The list refreshes and the toast shows only when add returns 1; any other result does
     * nothing.
     */
    internal fun saveEmoji(uri: String) {
        if (EmojiStore(this).add(uri, "remote") == 1) {
            stickers = EmojiStore(this).list()
            toast("已添加到收藏表情")
        }
    }

    /**
     * Replaces the pinned list; errors keep the old one.
     */
    private fun loadPinned() {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.listPins(groupId, token, object : RepositoryCallback<List<PinnedMessage>> {
            override fun onSuccess(value: List<PinnedMessage>) { pinnedMessages = value }
            override fun onError(message: String) {}
        })
    }

    /**
     * Reloads the whole pin list after a successful pin, and unpinMessage below does the same.
     */
    internal fun pinMessage(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.pinMessage(groupId, msg.id, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); loadPinned() }
            override fun onError(message: String) { toast(message) }
        })
    }

    internal fun unpinMessage(pinned: PinnedMessage) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.unpinMessage(groupId, pinned.messageId, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); loadPinned() }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * Sends the body as a one-to-one text message whatever the message type.
     */
    internal fun forwardMessage(msg: UiChatMsg, friend: UserSummary) {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.sendText(friend.id, msg.body, token, object : RepositoryCallback<ChatMessage> {
            override fun onSuccess(value: ChatMessage) { toast("已转发给 ${friend.nickname}") }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * The server id fills both id and seq, so cached group rows are ordered by server id.
     */
    private fun toStored(message: GroupMessage): StoredMessage {
        return StoredMessage(
            id = message.id, seq = message.id, senderId = message.senderId,
            senderName = message.senderNickname, senderAvatar = message.senderAvatar,
            messageType = message.messageType, body = message.content, createdAt = message.createdAt
        )
    }

    /**
     * Your own messages show as "我" with your current avatar, and only they get the equipped frame
     * and bubble; the reaction comes from local storage.
     */
    private fun toUi(msg: GroupMessage): UiChatMsg {
        val mine = msg.senderId == selfId
        val equipped = extraRepository.cachedEquipped()
        return UiChatMsg(
            id = msg.id, seq = msg.id, senderId = msg.senderId,
            senderName = if (mine) "我" else msg.senderNickname,
            senderAvatar = if (mine) sessionStore.getAvatarUrl() else msg.senderAvatar,
            body = msg.content, createdAt = msg.createdAt, messageType = msg.messageType,
            reaction = extraRepository.getReaction(threadKey, msg.id),
            frameId = if (mine) equipped.frameId else null,
            bubbleId = if (mine) equipped.bubbleId else null
        )
    }

    /**
     * Keeps the stored seq, which differs from id for recall rows, and falls back to "群成员" when
     * the row has no sender name.
     */
    private fun toUi(msg: StoredMessage): UiChatMsg {
        val mine = msg.senderId == selfId
        val equipped = extraRepository.cachedEquipped()
        return UiChatMsg(
            id = msg.id, seq = msg.seq, senderId = msg.senderId,
            senderName = if (mine) "我" else (msg.senderName ?: "群成员"),
            senderAvatar = if (mine) sessionStore.getAvatarUrl() else msg.senderAvatar,
            body = msg.body, createdAt = msg.createdAt, messageType = msg.messageType,
            reaction = extraRepository.getReaction(threadKey, msg.id),
            frameId = if (mine) equipped.frameId else null,
            bubbleId = if (mine) equipped.bubbleId else null
        )
    }

    /**
     * Toasts are skipped once the activity is finishing or destroyed, since callbacks can arrive
     * late.
     */
    private fun toast(message: String) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // ==================== Compose UI ====================

    internal enum class GroupSheet { Members, Notice, Rename, Admin, Invite, Search, Forward, Dissolve, Leave, Mute }

    /**
     * Draws the sheet named by activeSheet; each branch's callbacks change state and mostly close
     * the sheet by setting activeSheet to null, often before the request has returned.
     */
    @Composable
    internal fun GroupSheetsHost() {
        when (activeSheet) {
            null -> {}
            // Openers seed the next sheet before switching: renameInput gets the current name,
            // selectedAdminIds the current admins, and searchQuery is cleared.
            GroupSheet.Members -> GroupMembersSheet(
                groupName, groupNumber, members, myRole, selfId,
                onCopyNumber = { copyToClipboard(groupNumber) },
                onKick = { kickMember(it) },
                onMute = { muteTarget = it; activeSheet = GroupSheet.Mute },
                onRename = { renameInput = groupName; activeSheet = GroupSheet.Rename },
                onInvite = { openInviteSheet() },
                onAdmins = { selectedAdminIds = adminIds(); activeSheet = GroupSheet.Admin },
                onSearch = { searchQuery = ""; activeSheet = GroupSheet.Search },
                onDissolve = { activeSheet = GroupSheet.Dissolve },
                onLeave = { activeSheet = GroupSheet.Leave },
                onDismiss = { activeSheet = null }
            )
            // Save starts the request and closes the sheet at once; the notice updates only when
            // the server replies.
            GroupSheet.Notice -> NoticeSheet(
                notice, canManage, noticeInput,
                onInputChange = { noticeInput = it },
                onSave = { updateNotice(noticeInput); activeSheet = null },
                onDismiss = { activeSheet = null }
            )
            GroupSheet.Rename -> RenameSheet(
                renameInput,
                onInputChange = { renameInput = it },
                onSave = { renameGroup(renameInput); activeSheet = null },
                onDismiss = { activeSheet = null }
            )
            // Toggles edit only the working set; Done sends the differences.
            GroupSheet.Admin -> AdminSheet(
                members, selfId, selectedAdminIds,
                onToggle = { member, admin -> selectedAdminIds = applyAdminToggle(member, admin) },
                onDone = { commitAdminChanges(); activeSheet = null },
                onDismiss = { activeSheet = null }
            )
            // Toggling adds or removes an id; confirm sends only the friends whose ids are ticked,
            // then clears the selection.
            GroupSheet.Invite -> InviteSheet(
                friends, selectedInviteIds,
                onToggle = { id ->
                    selectedInviteIds = if (selectedInviteIds.contains(id)) selectedInviteIds - id else selectedInviteIds + id
                },
                onConfirm = {
                    inviteFriendsToGroup(friends.filter { selectedInviteIds.contains(it.id) })
                    selectedInviteIds = emptySet()
                    activeSheet = null
                },
                onDismiss = { activeSheet = null }
            )
            // Matches message bodies by substring, ignoring case, so "Hi" finds "hi there"; a
            // blank query matches nothing.
            GroupSheet.Search -> SearchSheet(
                searchQuery,
                messages.filter { it.body.contains(searchQuery, ignoreCase = true) && searchQuery.isNotBlank() },
                onQueryChange = { searchQuery = it },
                onDismiss = { activeSheet = null }
            )
            // With no forwardTarget, picking a friend only closes the sheet.
            GroupSheet.Forward -> ForwardSheet(
                friends,
                onPick = { friend ->
                    forwardTarget?.let { forwardMessage(it, friend) }
                    forwardTarget = null
                    activeSheet = null
                },
                onDismiss = { forwardTarget = null; activeSheet = null }
            )
            // Confirm starts the dissolve and closes the sheet; the screen closes only on success.
            GroupSheet.Dissolve -> ConfirmSheet(
                "解散群聊", "确定要解散「${groupName}」吗？解散后所有群成员将被移出且无法恢复。", "确认解散", true,
                { dissolveGroup(); activeSheet = null }
            ) { activeSheet = null }
            // The warning text depends on whether you are the owner.
            GroupSheet.Leave -> ConfirmSheet(
                "退出群聊",
                if (isOwner) "退出后群主身份将自动转让给群内最早加入的成员，确定退出吗？" else "退出后你将不再接收该群消息，确定退出吗？",
                "退出", true,
                { leaveGroup(); activeSheet = null }
            ) { activeSheet = null }
            // A missing target closes the sheet instead of showing an empty mute sheet.
            GroupSheet.Mute -> {
                val target = muteTarget
                if (target == null) {
                    activeSheet = null
                } else {
                    MuteSheet(
                        target,
                        onPick = { minutes -> applyMute(target, minutes) },
                        onUnmute = { applyUnmute(target) },
                        onDismiss = { muteTarget = null; activeSheet = null }
                    )
                }
            }
        }
    }

    /**
     * Wraps the member list and the group actions in the shared scaffold under the title "群信息".
     */
    @Composable
    private fun GroupMembersSheet(
        groupName: String,
        groupNumber: String,
        members: List<GroupMember>,
        myRole: String,
        selfId: Long,
        onCopyNumber: () -> Unit,
        onKick: (GroupMember) -> Unit,
        onMute: (GroupMember) -> Unit,
        onRename: () -> Unit,
        onInvite: () -> Unit,
        onAdmins: () -> Unit,
        onSearch: () -> Unit,
        onDissolve: () -> Unit,
        onLeave: () -> Unit,
        onDismiss: () -> Unit
    ) {
        SheetScaffold("群信息", onDismiss) {
            GroupMembersSheetContent(
                members, myRole, selfId, onMute, onKick, onDissolve, onLeave,
                groupName, groupNumber, onCopyNumber, onRename, onInvite, onAdmins, onSearch
            )
        }
    }

    /**
     * A rounded, clickable tile with an icon above a small label, coloured from the theme.
     */
    @Composable
    internal fun ManageChip(icon: ImageVector, label: String, onClick: () -> Unit) {
        val colors = BeiTheme.colors
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(colors.s3)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(icon, contentDescription = label, modifier = Modifier.size(20.dp), tint = colors.onS)
            Spacer(Modifier.height(4.dp))
            Text(label, color = colors.onSv, fontSize = 11.sp)
        }
    }

    /**
     * The title falls back to "成员" when the nickname is blank; MuteSheetContent returns a
     * composable that is invoked here.
     */
    @Composable
    private fun MuteSheet(member: GroupMember, onPick: (Int) -> Unit, onUnmute: () -> Unit, onDismiss: () -> Unit) {
        val colors = BeiTheme.colors
        SheetScaffold("禁言 ${member.nickname.ifBlank { "成员" }}", onDismiss) {
            MuteSheetContent(member, onUnmute, onPick, colors)()
        }
    }

    /**
     * On success the sheet closes and the member list is fetched again so the new state shows; on
     * error the sheet stays open.
     */
    internal fun applyMute(target: GroupMember, minutes: Int) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.muteMember(groupId, target, minutes, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); muteTarget = null; activeSheet = null; loadMembers() }
            override fun onError(message: String) { toast(message) }
        })
    }

    internal fun applyUnmute(target: GroupMember) {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.unmuteMember(groupId, target, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); muteTarget = null; activeSheet = null; loadMembers() }
            override fun onError(message: String) { toast(message) }
        })
    }

    /**
     * The sheet opens first, and the friend list fills in when loadFriends returns.
     */
    private fun openInviteSheet() {
        activeSheet = GroupSheet.Invite
        loadFriends()
    }

    /**
     * A failed load leaves the list empty, so the next time a sheet opens it tries again.
     */
    internal fun loadFriends() {
        val token = sessionStore.getAccessToken() ?: return
        // Friends load only while the list is empty; the invite and forward sheets read the same
        // list. The sheet opens before the fetch returns, and it fills in when friends changes.
        if (friends.isEmpty()) friendRepository.list(token, object : RepositoryCallback<List<UserSummary>> {
            override fun onSuccess(value: List<UserSummary>) { friends = value }
            override fun onError(message: String) {}
        })
    }

    // 群管理员基线：进入设置时快照，点「完成」时与基线求差逐个下发
    private fun adminIds(): Set<Long> = members.filter { it.role == "admin" }.map { it.userId }.toSet()
    /**
     * Returns the new set and does not assign it; the caller stores the result.
     */
    private fun applyAdminToggle(member: GroupMember, admin: Boolean): Set<Long> =
        if (admin) selectedAdminIds + member.userId else selectedAdminIds - member.userId

    /**
     * Promotes ids only in the selection and demotes ids only in the current admins, one request
     * each; for example, admins {3,5} and selection {5,7} promote 7 and demote 3.
     */
    internal fun commitAdminChanges() {
        val original = adminIds()
        (selectedAdminIds - original).forEach { id -> members.firstOrNull { it.userId == id }?.let { setAdminRole(it, true) } }
        (original - selectedAdminIds).forEach { id -> members.firstOrNull { it.userId == id }?.let { setAdminRole(it, false) } }
    }

    /**
     * Falls back to "member" until the member list holds your own entry, so management actions
     * stay off until then.
     */
    internal val myRole: String get() = members.firstOrNull { it.userId == selfId }?.role ?: "member"
    internal val isOwner: Boolean get() = myRole == "owner"
    internal val canManage: Boolean get() = myRole == "owner" || myRole == "admin"

    // ==================== Compose Composables ====================

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SheetScaffold(title: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
        // skipPartiallyExpanded opens each sheet fully; the title sits above the content in a
        // padded column.
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(title)
                content()
            }
        }
    }

    /**
     * Owners and admins get an editor with cancel and save; everyone else sees the notice as plain
     * text.
     */
    @Composable
    private fun NoticeSheet(
        notice: String,
        canManage: Boolean,
        input: String,
        onInputChange: (String) -> Unit,
        onSave: () -> Unit,
        onDismiss: () -> Unit
    ) {
        SheetScaffold("群公告", onDismiss) {
            if (canManage) {
                OutlinedTextField(value = input, onValueChange = onInputChange, modifier = Modifier.fillMaxWidth())
                Row {
                    TextButton(onClick = onDismiss) { Text("取消") }
                    TextButton(onClick = onSave) { Text("保存") }
                }
            } else {
                Text(notice)
            }
        }
    }

    /**
     * The text field is controlled by the caller, who gets every edit through onInputChange.
     */
    @Composable
    private fun RenameSheet(input: String, onInputChange: (String) -> Unit, onSave: () -> Unit, onDismiss: () -> Unit) {
        SheetScaffold("修改群名称", onDismiss) {
            OutlinedTextField(value = input, onValueChange = onInputChange, modifier = Modifier.fillMaxWidth())
            Row {
                TextButton(onClick = onDismiss) { Text("取消") }
                TextButton(onClick = onSave) { Text("保存") }
            }
        }
    }

    /**
     * Wraps the admin checklist and its done action in the shared scaffold.
     */
    @Composable
    private fun AdminSheet(
        members: List<GroupMember>,
        selfId: Long,
        selected: Set<Long>,
        onToggle: (GroupMember, Boolean) -> Unit,
        onDone: () -> Unit,
        onDismiss: () -> Unit
    ) {
        SheetScaffold("设置群管理员", onDismiss) {
            AdminSheetContent(members, selfId, selected, onToggle, onDone)
        }
    }

    /**
     * Wraps the friend checklist and its confirm action in the shared scaffold.
     */
    @Composable
    private fun InviteSheet(
        friends: List<UserSummary>,
        selected: Set<Long>,
        onToggle: (Long) -> Unit,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        SheetScaffold("邀请好友加入群聊", onDismiss) {
            InviteSheetContent(friends, selected, onToggle, onConfirm)
        }
    }

    /**
     * Results are plain text rows of sender and body, with no tap action.
     */
    @Composable
    private fun SearchSheet(query: String, results: List<UiChatMsg>, onQueryChange: (String) -> Unit, onDismiss: () -> Unit) {
        SheetScaffold("查找群聊天记录", onDismiss) {
            OutlinedTextField(value = query, onValueChange = onQueryChange, modifier = Modifier.fillMaxWidth())
            results.forEach { Text("${it.senderName}: ${it.body}") }
        }
    }

    /**
     * Wraps the friend list in the shared scaffold; picking a friend calls onPick with that
     * friend.
     */
    @Composable
    private fun ForwardSheet(friends: List<UserSummary>, onPick: (UserSummary) -> Unit, onDismiss: () -> Unit) {
        SheetScaffold("转发给好友", onDismiss) {
            ForwardSheetContent(friends, onPick)
        }
    }

    /**
     * Shared confirmation layout; danger and the confirm text pass through to the content.
     */
    @Composable
    private fun ConfirmSheet(
        title: String,
        text: String,
        confirmText: String,
        danger: Boolean,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        SheetScaffold(title, onDismiss) {
            ConfirmSheetContent(text, confirmText, danger, onConfirm, onDismiss)
        }
    }
}
