package com.fenvezo.beichat.ui.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.fenvezo.beichat.data.chat.ChatMessage
import com.fenvezo.beichat.data.chat.ChatRepository
import com.fenvezo.beichat.data.chat.ChatSyncResult
import com.fenvezo.beichat.data.chat.ConversationRepository
import com.fenvezo.beichat.data.chat.EmojiUploadRepository
import com.fenvezo.beichat.data.chat.MediaRepository
import com.fenvezo.beichat.data.chat.PinnedMessage
import com.fenvezo.beichat.data.emoji.EmojiStore
import com.fenvezo.beichat.data.emoji.LocalEmoji
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.local.StoredMessage
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.resolveUrl
import com.fenvezo.beichat.ui.emoji.EmojiFavoritesActivity
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.util.CrashReporter

/**
 * 私聊（Compose）：先显示本地缓存再同步最新消息（after_seq 分页直到 has_more 为假，并移除撤回的消息），
 * 向上翻页、文字/图片/拍照/表情/语音发送、草稿、回应、复制、收藏、撤回、置顶、重发、已读。
 * Opened by MainActivity with extra_peer_id, extra_peer_name and extra_peer_avatar.
 */
class ChatDetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PEER_ID = "extra_peer_id"
        const val EXTRA_PEER_NAME = "extra_peer_name"
        const val EXTRA_PEER_AVATAR = "extra_peer_avatar"
        private const val POLL_INTERVAL_MS = 4_000L
    }

    internal lateinit var sessionStore: SessionStore
    private lateinit var localStore: LocalStore
    private lateinit var mediaRepository: MediaRepository
    private lateinit var emojiUploadRepository: EmojiUploadRepository
    private lateinit var extraRepository: ExtraRepository
    private lateinit var voiceRecorder: VoiceRecorder
    private val chatRepository = ChatRepository()
    private val conversationRepository = ConversationRepository()
    private val voicePlayer = VoicePlayer()
    private val mainHandler = Handler(Looper.getMainLooper())

    internal var peerUserId: Long = 0L
        private set
    internal var peerName by mutableStateOf("")
        private set
    private var peerAvatar: String? = null
    private var threadKey = ""

    internal var uiMessages by mutableStateOf<List<UiChatMsg>>(emptyList())
        private set
    internal var localEmojis by mutableStateOf<List<LocalEmoji>>(emptyList())
        private set
    internal var inputText by mutableStateOf("")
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
    /** The quoted message, set and cleared by the screen's onReply and onClearReply. */
    internal var replyTo by mutableStateOf<UiChatMsg?>(null)

    /** The highest seq seen, the after_seq of the next sync; 0 until something is loaded. */
    internal var latestSeq = 0L
        private set
    private var peerReadSeq = 0L
    private var syncing = false
    private var voiceTick: Runnable? = null

    private val pollTask = object : Runnable {
        override fun run() {
            syncNewMessages()
            mainHandler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    internal val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { sendImage(it) } }
    internal val takePhotoLauncher = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap -> bitmap?.let { sendCapturedBitmap(it) } }
    internal val pickStickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        val uri = result.data?.getStringExtra(EmojiFavoritesActivity.EXTRA_SELECTED_URI) ?: return@registerForActivityResult
        uploadAndSendEmoji(uri)
    }
    private val requestMicLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) toggleRecording() else toast("需要麦克风权限才能发送语音")
    }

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

        peerUserId = intent.getLongExtra(EXTRA_PEER_ID, 0L)
        peerName = intent.getStringExtra(EXTRA_PEER_NAME).orEmpty().ifBlank { "聊天" }
        peerAvatar = intent.getStringExtra(EXTRA_PEER_AVATAR)
        if (peerUserId <= 0 || !sessionStore.isLoggedIn()) { finish(); return }

        threadKey = LocalStore.directKey(peerUserId)
        inputText = sessionStore.getDraft(threadKey).orEmpty()
        localEmojis = EmojiStore(this).list()

        renderFromLocal()
        refreshFromServer()
        loadPinned()

        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                ChatDetailActivityOnCreateContent(this)()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (peerUserId > 0) {
            localEmojis = EmojiStore(this).list()
            mainHandler.removeCallbacks(pollTask)
            mainHandler.postDelayed(pollTask, POLL_INTERVAL_MS)
        }
    }

    override fun onPause() {
        mainHandler.removeCallbacks(pollTask)
        if (threadKey.isNotEmpty()) sessionStore.setDraft(threadKey, inputText)
        if (voiceRecorder.isRecording()) {
            voiceRecorder.finish(false)
            isRecording = false
        }
        voicePlayer.stop()
        playingVoiceUrl = null
        stopVoiceTick()
        super.onPause()
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        voicePlayer.stop()
        if (::voiceRecorder.isInitialized && voiceRecorder.isRecording()) voiceRecorder.finish(true)
        super.onDestroy()
    }

    private fun renderFromLocal() {
        val stored = localStore.loadMessages(threadKey, 60)
        if (stored.isEmpty()) return
        uiMessages = stored.map { toUi(it) }
        latestSeq = stored.maxOf { it.seq }
    }

    private fun refreshFromServer() {
        val token = sessionStore.getAccessToken() ?: return
        bootLoading = true
        val callback = object : RepositoryCallback<ChatSyncResult> {
            override fun onSuccess(value: ChatSyncResult) { bootLoading = false; applySync(value) }
            override fun onError(message: String) { bootLoading = false }
        }
        fetchNewer(token, callback)
    }

    /** With rows loaded only what is newer is fetched; otherwise the latest page. */
    private fun fetchNewer(token: String, callback: RepositoryCallback<ChatSyncResult>) {
        if (latestSeq > 0) chatRepository.sync(peerUserId, latestSeq, token, callback)
        else chatRepository.loadLatest(peerUserId, token, callback)
    }

    private fun syncNewMessages() {
        if (syncing) return
        val token = sessionStore.getAccessToken() ?: return
        syncing = true
        val callback = object : RepositoryCallback<ChatSyncResult> {
            override fun onSuccess(value: ChatSyncResult) { syncing = false; applySync(value) }
            override fun onError(message: String) { syncing = false }
        }
        fetchNewer(token, callback)
    }

    /**
     * Stores the page, drops the recalled seqs from the cache and the list, merges the rest in seq order,
     * and, while the server says has_more, asks for the next page after the new latest seq.
     */
    internal fun applySync(result: ChatSyncResult) {
        if (isFinishing || isDestroyed) return
        result.recalledSeqs.forEach { localStore.removeMessage(threadKey, it) }
        localStore.saveMessages(threadKey, result.messages.map { toStored(it) })
        peerReadSeq = maxOf(peerReadSeq, result.peerLastReadSeq)
        val before = latestSeq
        if (result.messages.isNotEmpty()) latestSeq = maxOf(latestSeq, result.messages.maxOf { it.seq })
        val recalled = result.recalledSeqs.toSet()
        uiMessages = (uiMessages.filter { it.sendState != 0 || it.seq !in recalled } + result.messages.map { toUi(it) })
            .distinctBy { it.id }
            .sortedWith(NewMessagesSeqComparator())
            .map { it.copy(read = it.senderId == sessionStore.getUserId() && it.seq <= peerReadSeq) }
        markRead()
        if (result.hasMore && latestSeq > before) {
            val token = sessionStore.getAccessToken() ?: return
            syncing = true
            chatRepository.sync(peerUserId, latestSeq, token, object : RepositoryCallback<ChatSyncResult> {
                override fun onSuccess(value: ChatSyncResult) { syncing = false; applySync(value) }
                override fun onError(message: String) { syncing = false }
            })
        }
    }

    /** Older messages come from the cache first, then from the server (before_seq). */
    internal fun loadOlderMessages() {
        val oldest = uiMessages.filter { it.sendState == 0 }.minOfOrNull { it.seq } ?: return
        if (oldest <= 1) return
        val cached = localStore.loadOlder(threadKey, oldest, 40)
        if (cached.isNotEmpty()) {
            uiMessages = (cached.map { toUi(it) } + uiMessages).distinctBy { it.id }
                .sortedWith(CachedOlderMessagesSeqComparator())
            return
        }
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.loadOlder(peerUserId, oldest, token, object : RepositoryCallback<ChatSyncResult> {
            override fun onSuccess(value: ChatSyncResult) {
                if (isFinishing || isDestroyed || value.messages.isEmpty()) return
                localStore.saveMessages(threadKey, value.messages.map { toStored(it) })
                uiMessages = (value.messages.map { toUi(it) } + uiMessages).distinctBy { it.id }
                    .sortedWith(ServerOlderMessagesSeqComparator())
            }
            override fun onError(message: String) {}
        })
    }

    private fun markRead() {
        val token = sessionStore.getAccessToken() ?: return
        if (latestSeq <= 0) return
        localStore.markRead(threadKey, latestSeq)
        conversationRepository.markRead(peerUserId, latestSeq, token, IgnoredMarkReadCallback())
    }

    internal fun sendText(text: String) {
        val raw = text.trim()
        if (raw.isEmpty()) return
        inputText = ""
        sessionStore.setDraft(threadKey, null)
        val tempId = -System.currentTimeMillis()
        // sendState: 0 已发送，1 发送中，2 发送失败. The pending seq sorts after everything known.
        val optimistic = UiChatMsg(
            id = tempId, seq = Long.MAX_VALUE, senderId = sessionStore.getUserId(), senderName = "我",
            senderAvatar = sessionStore.getAvatarUrl(), body = raw, createdAt = "刚刚", messageType = "text",
            frameId = extraRepository.cachedEquipped().frameId, bubbleId = extraRepository.cachedEquipped().bubbleId, sendState = 1,
        )
        uiMessages = uiMessages + optimistic
        deliverText(optimistic)
    }

    /** Sends [msg]'s body again as text, in place of the failed entry. */
    internal fun resendMessage(msg: UiChatMsg) {
        uiMessages = uiMessages.map { if (it.id == msg.id) it.copy(sendState = 1) else it }
        deliverText(msg)
    }

    private fun deliverText(pending: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.sendText(peerUserId, pending.body, token, object : RepositoryCallback<ChatMessage> {
            override fun onSuccess(value: ChatMessage) {
                uiMessages = uiMessages.filter { it.id != pending.id }
                messageCallback().onSuccess(value)
            }
            override fun onError(message: String) {
                uiMessages = uiMessages.map { if (it.id == pending.id) it.copy(sendState = 2) else it }
                toast("发送失败: $message")
            }
        })
    }

    private fun sendImage(uri: Uri) {
        val token = sessionStore.getAccessToken() ?: return
        mediaRepository.uploadImage(uri, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { chatRepository.sendImage(peerUserId, value, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    private fun sendCapturedBitmap(bitmap: Bitmap) {
        val token = sessionStore.getAccessToken() ?: return
        mediaRepository.uploadBitmap(bitmap, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { chatRepository.sendImage(peerUserId, value, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    /** A remote emoji is sent as it is; a local one is uploaded through files/emojis/upload first. */
    internal fun uploadAndSendEmoji(uri: String) {
        val token = sessionStore.getAccessToken() ?: return
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            chatRepository.sendEmoji(peerUserId, uri, token, messageCallback()); return
        }
        emojiUploadRepository.upload(Uri.parse(uri), token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { chatRepository.sendEmoji(peerUserId, value, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    private fun messageCallback(): RepositoryCallback<ChatMessage> = object : RepositoryCallback<ChatMessage> {
        override fun onSuccess(value: ChatMessage) {
            localStore.saveMessages(threadKey, listOf(toStored(value)))
            latestSeq = maxOf(latestSeq, value.seq)
            uiMessages = (uiMessages + toUi(value)).distinctBy { it.id }
                .sortedWith(NewMessagesSeqComparator())
            markRead()
        }
        override fun onError(message: String) { toast(message) }
    }

    internal fun ensureMicAndToggle() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            toggleRecording()
        } else {
            requestMicLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /** The first call starts recording; the next stops it and uploads and sends the clip. */
    private fun toggleRecording() {
        val token = sessionStore.getAccessToken() ?: return
        if (!voiceRecorder.isRecording()) {
            if (voiceRecorder.start()) isRecording = true else toast("无法开始录音")
            return
        }
        val file = voiceRecorder.finish(false)
        isRecording = false
        if (file == null) { toast("录音太短"); return }
        mediaRepository.uploadVoice(file, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { chatRepository.sendVoice(peerUserId, value, token, messageCallback()) }
            override fun onError(message: String) { toast(message) }
        })
    }

    internal fun togglePlayVoice(url: String) {
        stopVoiceTick()
        if (playingVoiceUrl == url) { voicePlayer.stop(); playingVoiceUrl = null; return }
        playingVoiceUrl = url
        voiceProgress = 0f
        voicePlayer.play(resolveUrl(url).orEmpty()) { playingVoiceUrl = null }
        startVoiceTick()
    }

    private fun startVoiceTick() {
        val task = object : Runnable {
            override fun run() {
                if (playingVoiceUrl == null) return
                val dur = voicePlayer.durationMs()
                voiceProgress = if (dur > 0) (voicePlayer.positionMs().toFloat() / dur).coerceIn(0f, 1f) else 0f
                mainHandler.postDelayed(this, 200)
            }
        }
        voiceTick = task
        mainHandler.postDelayed(task, 200)
    }

    private fun stopVoiceTick() {
        voiceTick?.let { mainHandler.removeCallbacks(it) }
        voiceTick = null
        voiceProgress = 0f
    }

    internal fun openPeerProfile() {
        startActivity(ProfileActivity.intent(this, peerUserId))
    }

    /** Reactions stay on this device, keyed by thread and message id. */
    internal fun reactTo(msg: UiChatMsg, reaction: String) {
        extraRepository.setReaction(threadKey, msg.id, reaction)
        uiMessages = uiMessages.map { if (it.id == msg.id) it.copy(reaction = reaction) else it }
    }

    internal fun copyText(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
        toast("已复制")
    }

    internal fun addFavorite(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: ""
        val mediaUrl = if (msg.isImage || msg.isEmoji) msg.body else null
        extraRepository.addFavorite(msg.messageType, "$peerName · ${msg.senderName}", msg.body, mediaUrl, token,
            object : RepositoryCallback<FavoriteItem> {
                override fun onSuccess(value: FavoriteItem) { toast("已收藏") }
                override fun onError(message: String) { toast(message) }
            })
    }

    internal fun recallMessage(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.recall(msg.id, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {
                localStore.removeMessage(threadKey, msg.seq)
                uiMessages = uiMessages.filter { it.id != msg.id }
                toast(value)
            }
            override fun onError(message: String) { toast(message) }
        })
    }

    /** A received emoji goes into the local emoji library (remote URLs stored as they are). */
    internal fun saveEmoji(url: String) {
        if (EmojiStore(this).add(url, "remote") == 1) {
            localEmojis = EmojiStore(this).list()
            toast("已添加到收藏表情")
        }
    }

    private fun loadPinned() {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.listPins(peerUserId, token, object : RepositoryCallback<List<PinnedMessage>> {
            override fun onSuccess(value: List<PinnedMessage>) { pinnedMessages = value }
            override fun onError(message: String) {}
        })
    }

    internal fun pinMessage(msg: UiChatMsg) {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.pinMessage(peerUserId, msg.id, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); loadPinned() }
            override fun onError(message: String) { toast(message) }
        })
    }

    internal fun unpinMessage(pinned: PinnedMessage) {
        val token = sessionStore.getAccessToken() ?: return
        chatRepository.unpinMessage(peerUserId, pinned.messageId, token, object : RepositoryCallback<String> {
            override fun onSuccess(value: String) { toast(value); loadPinned() }
            override fun onError(message: String) { toast(message) }
        })
    }

    private fun toStored(message: ChatMessage): StoredMessage {
        val mine = message.senderId == sessionStore.getUserId()
        return StoredMessage(
            id = message.id, seq = message.seq, senderId = message.senderId,
            senderName = if (mine) sessionStore.getNickname() else peerName,
            senderAvatar = if (mine) sessionStore.getAvatarUrl() else peerAvatar,
            messageType = message.messageType, body = message.body, createdAt = message.createdAt,
        )
    }

    private fun toUi(message: ChatMessage): UiChatMsg = toUi(toStored(message))

    private fun toUi(msg: StoredMessage): UiChatMsg {
        val mine = msg.senderId == sessionStore.getUserId()
        val equipped = extraRepository.cachedEquipped()
        return UiChatMsg(
            id = msg.id, seq = msg.seq, senderId = msg.senderId,
            senderName = if (mine) "我" else peerName,
            senderAvatar = if (mine) sessionStore.getAvatarUrl() else (peerAvatar ?: msg.senderAvatar),
            body = msg.body, createdAt = msg.createdAt, messageType = msg.messageType,
            reaction = extraRepository.getReaction(threadKey, msg.id),
            read = mine && msg.seq <= peerReadSeq,
            frameId = if (mine) equipped.frameId else null,
            bubbleId = if (mine) equipped.bubbleId else null,
        )
    }

    private fun toast(message: String) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
