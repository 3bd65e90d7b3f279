/*
 * Serves as the signed-in home screen: it sends users without a session to the login screen, shows
 * the conversation list from the local thread store, and keeps that store in step with the server.
 * Each refresh callback writes server results into the local store and then rebuilds the list, or
 * assigns Compose state directly for friends, groups and posts. A Compose shell reads that state
 * and calls back into the activity for navigation and thread actions. Conversations and groups are
 * polled on a fixed interval between onResume and onPause, and a pending-request counter drives
 * the syncing indicator.
 */
package com.fenvezo.beichat.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.fenvezo.beichat.data.chat.ChatRepository
import com.fenvezo.beichat.data.chat.ConversationRepository
import com.fenvezo.beichat.data.chat.ConversationSummary
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.extra.FavoriteItem
import com.fenvezo.beichat.data.friend.FriendGroup
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.friend.FriendRequest
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.group.GroupRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.local.ThreadRecord
import com.fenvezo.beichat.data.profile.Profile
import com.fenvezo.beichat.data.profile.ProfileRepository
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.data.space.SpaceRepository
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.chat.ChatDetailActivity
import com.fenvezo.beichat.ui.contact.AddContactActivity
import com.fenvezo.beichat.ui.contact.requests.FriendRequestsActivity
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.group.GroupChatActivity
import com.fenvezo.beichat.ui.group.GroupListActivity
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.ui.space.SpaceActivity
import com.fenvezo.beichat.util.CrashReporter
import com.fenvezo.beichat.util.TimeFormatter

/**
 * Public fields with private setters are Compose snapshot state, so assigning them from repository
 * callbacks recomposes the shell built in onCreate.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; the login check and every token lookup depend on it.
     */
    private lateinit var sessionStore: SessionStore
    /**
     * Assigned only after the login check passes, so every method that touches the thread list
     * assumes a logged-in session.
     */
    private lateinit var localStore: LocalStore
    private val chatRepository = ChatRepository()
    private lateinit var extraRepository: ExtraRepository
    private val conversationRepository = ConversationRepository()
    private val groupRepository = GroupRepository()
    private val friendRepository = FriendRepository()
    /**
     * The space and group repositories are given the activity context in onCreate before their
     * first use.
     */
    private val spaceRepository = SpaceRepository()
    private val profileRepository = ProfileRepository()
    /**
     * Runs pollTask on the main thread; the same handler both schedules it and cancels it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // Number of home sync requests still in flight; the syncing flag clears when it reaches zero.
    private var homeSyncPending = 0

    /**
     * Tab 0 is the root tab; the back handler returns there before letting back leave the
     * activity.
     */
    private var currentTab by mutableStateOf(0)
    /**
     * Rebuilt only by renderLocalThreads from the local store; server results reach it only after
     * being upserted there.
     */
    var chatItems: List<HomeChatItem> by mutableStateOf(emptyList())
        private set
    var friendsState: List<UserSummary> by mutableStateOf(emptyList())
        private set
    var friendGroupsState: List<FriendGroup> by mutableStateOf(emptyList())
        private set
    /**
     * Holds the size of the last successful friend request list.
     */
    private var friendReqCount by mutableStateOf(0)
    var groupsState: List<ChatGroup> by mutableStateOf(emptyList())
        private set
    var postsState: List<SpacePost> by mutableStateOf(emptyList())
        private set
    private var myProfileState: Profile? by mutableStateOf(null)
    private var favCountState by mutableStateOf(0)
    private var pickedPostUri: Uri? by mutableStateOf(null)
    /**
     * Holds a default label until onResume copies the stored nickname in.
     */
    var selfNicknameState by mutableStateOf("我")
        private set
    var selfAvatarState: String? by mutableStateOf(null)
        private set
    var selfBioState by mutableStateOf("")
        private set
    var selfOnlineStatusState by mutableStateOf(0)
        private set
    var selfAvatarFrameState: String? by mutableStateOf(null)
        private set
    /**
     * A non-null value shows the thread action sheet, and every sheet action sets it back to null.
     */
    private var threadSheetItem: HomeChatItem? by mutableStateOf(null)
    private var qrSheetVisible by mutableStateOf(false)
    var homeSyncing by mutableStateOf(false)
        private set

    // Re-syncs conversations and groups periodically while the activity is resumed.
    private val pollTask = object : Runnable {
        // Re-posts itself after each run, so one removeCallbacks call is enough to stop the whole
        // chain.
        override fun run() {
            refreshConversationsAndGroups()
            mainHandler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; a null Uri, meaning the pick was cancelled, keeps the previous selection.
     */
    private val pickPostImageLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> if (uri != null) pickedPostUri = uri }

    /**
     * Steps run in order: crash reporting, the session check, then the per-user stores. The cached
     * list is drawn before the network refresh, so the screen shows local data at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        sessionStore = SessionStore(this)
        // Without a session, the activity opens the login screen and finishes before any lateinit
        // store or repository context is set.
        if (!sessionStore.isLoggedIn()) {
            startActivity(Intent(this, AuthActivity::class.java))
            finish()
            return
        }
        // The local store is keyed by user id, so threads belonging to different accounts stay
        // apart.
        localStore = LocalStore(this, sessionStore.getUserId())
        extraRepository = ExtraRepository(this)
        spaceRepository.attachContext(this)
        groupRepository.attachContext(this)
        renderLocalThreads()
        refreshAllData()
        // Appearance is read once here, so a change takes effect only when the activity is created
        // again.
        val appearance = Appearance.get(this)

        setContent {
            BeiLiaoTheme(appearance) {
                // The handler is enabled only away from tab 0; on tab 0, back falls through to the
                // default behaviour.
                BackHandler(currentTab != 0) { currentTab = 0 }
                // The badge total is recomputed on each recomposition; for example, items with
                // unread counts of 2, 0 and 5 give 7.
                val unread = chatItems.sumOf { it.unreadCount }
                MainShell(
                    appearance = appearance,
                    currentTab = currentTab,
                    onTab = { currentTab = it },
                    chatItems = chatItems,
                    friends = friendsState,
                    friendGroups = friendGroupsState,
                    groups = groupsState,
                    posts = postsState,
                    unreadCount = unread,
                    homeSyncing = homeSyncing,
                    friendReqCount = friendReqCount,
                    selfUserId = sessionStore.getUserId(),
                    selfNickname = selfNicknameState,
                    selfBeichatId = sessionStore.getBeichatId().orEmpty(),
                    selfAvatar = selfAvatarState,
                    selfBio = selfBioState,
                    selfOnlineStatus = selfOnlineStatusState,
                    selfAvatarFrame = selfAvatarFrameState,
                    onOpenProfile = { showProfile(it) },
                    onOpenChat = { openThread(it) },
                    onThreadOptions = { threadSheetItem = it },
                    onScan = { openScan() },
                    onOpenMyQr = { qrSheetVisible = true },
                    onAddFriend = { startActivity(AddContactActivity.intent(this@MainActivity, AddContactActivity.TAB_SEARCH)) },
                    onOpenFriendRequests = { startActivity(Intent(this@MainActivity, FriendRequestsActivity::class.java)) },
                    onOpenGroups = { startActivity(Intent(this@MainActivity, GroupListActivity::class.java)) },
                    onOpenMySpace = { openMySpace() },
                    onPublishPost = { openComposePost() },
                    onToggleLike = { toggleLike(it) },
                    onOpenComments = { openComments(it) },
                    onOpenRepost = { openRepost(it) },
                    onOpenPostManage = { openPostManage(it) },
                    onMarkAllRead = { markAllChatsRead() }
                )
                // The sheet always acts on the item captured when it opened, even if chatItems
                // changes while it is shown.
                threadSheetItem?.let { item ->
                    ThreadActionsSheet(
                        item = item,
                        onTogglePin = { togglePin(item); threadSheetItem = null },
                        onToggleMute = { toggleMute(item); threadSheetItem = null },
                        onMarkRead = { markSingleRead(item); threadSheetItem = null },
                        onDelete = { deleteThread(item); threadSheetItem = null },
                        onDismiss = { threadSheetItem = null }
                    )
                }
                // The QR sheet reads nickname and avatar from the session store directly, not from
                // the self* state fields.
                if (qrSheetVisible) {
                    QrSheetModal(
                        nickname = sessionStore.getNickname().orEmpty(),
                        beichatId = sessionStore.getBeichatId().orEmpty(),
                        avatarUrl = sessionStore.getAvatarUrl(),
                        onDismiss = { qrSheetVisible = false }
                    )
                }
            }
        }
    }

    /**
     * The self* profile fields are filled only here, so edits made on other screens appear on
     * return. Polling is restarted on every resume.
     */
    override fun onResume() {
        super.onResume()
        // A blank or missing stored nickname falls back to the default label.
        selfNicknameState = sessionStore.getNickname().orEmpty().ifBlank { "我" }
        selfAvatarState = sessionStore.getAvatarUrl()
        selfBioState = sessionStore.getBio().orEmpty()
        selfOnlineStatusState = sessionStore.getOnlineStatus()
        selfAvatarFrameState = extraRepository.cachedEquipped().frameId
        renderLocalThreads()
        refreshAllData()
        // Removing the callback before posting keeps a single poll chain if onResume runs again
        // without a pause in between.
        mainHandler.removeCallbacks(pollTask)
        mainHandler.postDelayed(pollTask, POLL_INTERVAL_MS)
    }

    override fun onPause() {
        // Stops only future polls; requests already in flight still call back and update state.
        mainHandler.removeCallbacks(pollTask)
        super.onPause()
    }

    /**
     * Drops dissolved groups, sorts the rest and applies local group renames. Pinned threads come
     * first, then threads ordered newest-first by updatedAt; a pinned thread from yesterday
     * therefore sorts above an unpinned one from today.
     */
    private fun renderLocalThreads() {
        chatItems = localStore.allThreads()
            .filterNot { it.isGroup && groupRepository.isDissolved(it.remoteId) }
            .sortedWith(
                compareByDescending<ThreadRecord> { it.pinned }
                    .thenByDescending { TimeFormatter.parseMillis(it.updatedAt) }
            )
            .map { thread ->
                val renamedName = if (thread.isGroup) groupRepository.getRenamedName(thread.remoteId) else null
                // A rename replaces only the displayed title; the stored record keeps the server
                // name, so a later upsert does not lose the rename.
                val item = thread.toHomeItem()
                if (renamedName != null) item.copy(title = renamedName) else item
            }
    }

    /**
     * Drafts are looked up with the same group or direct key used when they are saved, so each
     * thread finds its own draft.
     */
    private fun ThreadRecord.toHomeItem(): HomeChatItem {
        val draft = sessionStore.getDraft(
            if (isGroup) LocalStore.groupKey(remoteId) else LocalStore.directKey(peerId)
        )
        // The subtitle is chosen in this order: a non-blank draft, with a prefix; the formatted
        // last message; a group or direct placeholder. A draft therefore hides newer incoming
        // messages in the list.
        return HomeChatItem(
            id = remoteId,
            isGroup = isGroup,
            title = title,
            subtitle = if (!draft.isNullOrBlank()) "[草稿] $draft"
            else subtitle?.takeIf { it.isNotBlank() }?.let { formatSubtitle(it) }
                ?: (if (isGroup) "[群聊]" else "点击开始聊天"),
            avatarUrl = avatarUrl,
            time = TimeFormatter.listLabel(updatedAt),
            peerId = peerId,
            groupId = if (isGroup) remoteId else 0L,
            groupNumber = groupNumber.orEmpty(),
            groupNotice = notice,
            memberCount = memberCount,
            unreadCount = unread,
            pinned = pinned,
            muted = muted,
            lastSeq = lastSeq
        )
    }

    /**
     * Strips any reply wrapper and then classifies the text by lowercase suffix or path fragment.
     * Image checks run first, so a sticker path ending in .png, such as /stickers/a.png, is
     * labelled as an image.
     */
    private fun formatSubtitle(raw: String): String {
        val (_, _, text) = ExtraRepository.decodeReply(raw)
        val body = text.trim()
        // Text that is empty after trimming shows the same prompt as a thread with no messages.
        if (body.isEmpty()) return "点击开始聊天"

        val lower = body.lowercase()
        if (lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.contains("/images/")) {
            return "[图片]"
        }
        if (lower.endsWith(".aac") || lower.endsWith(".m4a") || lower.endsWith(".mp3") || lower.contains("/voice/") || lower.contains("/audio/")) {
            return "[语音]"
        }
        if (lower.contains("/stickers/") || lower.contains("/emojis/") || lower.contains("[动画表情]")) {
            return "[表情]"
        }
        return body
    }

    /**
     * Without a token it returns before touching the counter. It adds 2 because exactly two
     * requests start, and each one calls finishHomeSync exactly once. Overlapping polls stack up:
     * two calls before any reply leave the counter at 4.
     */
    private fun refreshConversationsAndGroups() {
        val token = sessionStore.getAccessToken() ?: return
        homeSyncPending += 2
        homeSyncing = true
        conversationRepository.list(token, object : RepositoryCallback<List<ConversationSummary>> {
            override fun onSuccess(value: List<ConversationSummary>) {
                // The title falls back to the account name when the nickname is blank. The raw
                // updatedAt string is stored and is formatted later by toHomeItem.
                value.forEach { conversation ->
                    val title = conversation.peer.nickname.ifBlank { conversation.peer.account }
                    val subtitle = formatSubtitle(conversation.lastMessage.orEmpty())
                    val item = HomeChatItem(
                        id = conversation.id,
                        isGroup = false,
                        title = title,
                        subtitle = subtitle,
                        avatarUrl = conversation.peer.avatarUrl,
                        time = conversation.updatedAt,
                        peerId = conversation.peer.id,
                        unreadCount = conversation.unreadCount,
                        pinned = conversation.pinned,
                        muted = conversation.muted
                    )
                    // For direct chats, the server's pinned and muted flags overwrite the local
                    // ones on every sync.
                    localStore.upsertThread(item, conversation.unreadCount, conversation.pinned, conversation.muted)
                }
                // The list is re-rendered once per response, after all upserts, rather than once
                // per conversation.
                renderLocalThreads()
                finishHomeSync()
            }

            override fun onError(message: String) {
                finishHomeSync()
            }
        })
        // groupsState takes the server list as it is, while each group is also merged into the
        // local thread store for the home list.
        groupRepository.listGroups(token, object : RepositoryCallback<List<ChatGroup>> {
            override fun onSuccess(value: List<ChatGroup>) {
                groupsState = value
                value.forEach { group ->
                    val old = localStore.readThread(LocalStore.groupKey(group.id))
                    // The group subtitle is chosen in this order: the formatted last message, the
                    // notice with a prefix, then the group number.
                    val sub = group.lastMessage?.let { formatSubtitle(it) } ?: group.notice?.let { "[公告] $it" } ?: "群号 ${group.groupNumber}"
                    val item = HomeChatItem(
                        id = group.id,
                        isGroup = true,
                        title = group.name,
                        subtitle = sub,
                        avatarUrl = group.avatarUrl,
                        time = group.lastMessageTime.orEmpty(),
                        groupId = group.id,
                        groupNumber = group.groupNumber,
                        groupNotice = group.notice,
                        memberCount = group.memberCount,
                        unreadCount = group.unreadCount,
                        pinned = old?.pinned ?: false,
                        muted = old?.muted ?: false
                    )
                    localStore.upsertThread(item, group.unreadCount, item.pinned, item.muted)
                }
                renderLocalThreads()
                finishHomeSync()
            }

            override fun onError(message: String) {
                finishHomeSync()
            }
        })
    }

    private fun finishHomeSync() {
        // Clamping at zero keeps a stray extra call from making the counter negative and leaving
        // the indicator stuck.
        homeSyncPending = (homeSyncPending - 1).coerceAtLeast(0)
        if (homeSyncPending == 0) {
            homeSyncing = false
        }
    }

    /**
     * Starts every home request at once, with no ordering between them. Failures are ignored, so
     * each state keeps its previous value. Without a token, nothing is sent.
     */
    private fun refreshAllData() {
        val token = sessionStore.getAccessToken() ?: return
        refreshConversationsAndGroups()
        friendRepository.list(token, object : RepositoryCallback<List<UserSummary>> {
            override fun onSuccess(value: List<UserSummary>) { friendsState = value }
            override fun onError(message: String) {}
        })
        friendRepository.listGroups(token, object : RepositoryCallback<List<FriendGroup>> {
            override fun onSuccess(value: List<FriendGroup>) { friendGroupsState = value }
            override fun onError(message: String) {}
        })
        friendRepository.listRequests(token, object : RepositoryCallback<List<FriendRequest>> {
            override fun onSuccess(value: List<FriendRequest>) { friendReqCount = value.size }
            override fun onError(message: String) {}
        })
        spaceRepository.list(null, token, object : RepositoryCallback<List<SpacePost>> {
            override fun onSuccess(value: List<SpacePost>) { postsState = value }
            override fun onError(message: String) {}
        })
        profileRepository.get(sessionStore.getUserId(), token, object : RepositoryCallback<Profile> {
            // Writing the nickname and avatar back to the session store lets the next onResume
            // show them.
            override fun onSuccess(value: Profile) { myProfileState = value; sessionStore.updateProfile(value.nickname, value.avatarUrl) }
            override fun onError(message: String) {}
        })
        extraRepository.listFavorites(token, object : RepositoryCallback<List<FavoriteItem>> {
            override fun onSuccess(value: List<FavoriteItem>) { favCountState = value.size }
            override fun onError(message: String) {}
        })
    }

    /**
     * Marks the thread read only in the local store before opening it, so the list shows no unread
     * count when the user comes back; no server read call is made here.
     */
    private fun openThread(item: HomeChatItem) {
        val key = LocalStore.threadKey(item)
        localStore.markRead(key, item.lastSeq)
        renderLocalThreads()
        if (item.isGroup) {
            GroupChatActivity.start(this, item.groupId, item.groupNumber, item.title, item.groupNotice.orEmpty())
        } else {
            startActivity(
                Intent(this, ChatDetailActivity::class.java)
                    .putExtra(ChatDetailActivity.EXTRA_PEER_ID, item.peerId)
                    .putExtra(ChatDetailActivity.EXTRA_PEER_NAME, item.title)
                    .putExtra(ChatDetailActivity.EXTRA_PEER_AVATAR, item.avatarUrl)
            )
        }
    }

    private fun markSingleRead(item: HomeChatItem) {
        // Without a token it returns before changing anything locally. Otherwise it updates
        // locally first so the list refreshes at once, and the server call's result is discarded.
        val token = sessionStore.getAccessToken() ?: return
        localStore.markRead(LocalStore.threadKey(item), item.lastSeq)
        renderLocalThreads()
        if (item.isGroup) {
            groupRepository.markRead(item.groupId, item.lastSeq, token, noopInt)
        } else {
            conversationRepository.markRead(item.peerId, item.lastSeq, token, noopInt)
        }
    }

    private fun markAllChatsRead() {
        // Only threads with unread messages are marked, one server request each. The confirmation
        // toast appears even when none were unread.
        chatItems.filter { it.unreadCount > 0 }.forEach { markSingleRead(it) }
        Toast.makeText(this, "全部已标为已读", Toast.LENGTH_SHORT).show()
    }

    private fun togglePin(item: HomeChatItem) {
        // The new value is the inverse of the state when the sheet opened. It is sent to the
        // server only for direct chats; group pins live only locally and are kept across syncs.
        val pinned = !item.pinned
        localStore.setPinned(LocalStore.threadKey(item), pinned)
        renderLocalThreads()
        if (!item.isGroup) {
            val token = sessionStore.getAccessToken() ?: return
            conversationRepository.updateState(item.peerId, pinned, null, token, noopString)
        }
    }

    private fun toggleMute(item: HomeChatItem) {
        // Works like togglePin: the mute state is stored locally for every thread and sent to the
        // server only for direct chats.
        val muted = !item.muted
        localStore.setMuted(LocalStore.threadKey(item), muted)
        renderLocalThreads()
        if (!item.isGroup) {
            val token = sessionStore.getAccessToken() ?: return
            conversationRepository.updateState(item.peerId, null, muted, token, noopString)
        }
    }

    private fun deleteThread(item: HomeChatItem) {
        // Local removal and re-rendering happen before the token check, so the thread leaves the
        // list even when no server delete can be sent.
        localStore.removeThread(LocalStore.threadKey(item))
        renderLocalThreads()
        if (!item.isGroup) {
            val token = sessionStore.getAccessToken() ?: return
            conversationRepository.delete(item.peerId, token, noopString)
        }
        Toast.makeText(this, "已删除会话", Toast.LENGTH_SHORT).show()
    }

    /**
     * With no argument, the profile screen opens for the signed-in user.
     */
    fun showProfile(userId: Long = sessionStore.getUserId()) {
        startActivity(ProfileActivity.intent(this, userId))
    }
    fun closeProfile() {}
    fun updateChatBadge(unread: Int = 0) { renderLocalThreads() }

    private fun openScan() { startActivity(AddContactActivity.intent(this, AddContactActivity.TAB_SCAN)) }
    private fun openComposePost() { startActivity(SpaceActivity.intent(this, sessionStore.getUserId(), "发动态")) }
    private fun openMySpace() { startActivity(SpaceActivity.intent(this, sessionStore.getUserId(), "我的社区")) }
    private fun toggleLike(post: SpacePost) {
        val token = sessionStore.getAccessToken() ?: return
        // The server's liked flag and count replace the post's values, as in SpaceActivity.
        spaceRepository.toggleLike(post.id, token, object : RepositoryCallback<Pair<Boolean, Int>> {
            override fun onSuccess(value: Pair<Boolean, Int>) {
                // Mapping builds a new list, so assigning it changes the state reference and the
                // feed recomposes; only the post with a matching id is replaced.
                postsState = postsState.map { if (it.id == post.id) it.copy(likeCount = value.second, likedByMe = value.first) else it }
            }
            override fun onError(message: String) {}
        })
    }

    /**
     * Comments and reposts both open the author's space; post management opens the signed-in
     * user's own space.
     */
    private fun openComments(post: SpacePost) { startActivity(SpaceActivity.intent(this, post.userId, post.authorName)) }
    private fun openRepost(post: SpacePost) { startActivity(SpaceActivity.intent(this, post.userId, post.authorName)) }
    private fun openPostManage(post: SpacePost) { startActivity(SpaceActivity.intent(this, sessionStore.getUserId(), "动态管理")) }

    companion object {
        /**
         * Polls every 6 seconds, measured from the end of one run's scheduling to the next.
         */
        private const val POLL_INTERVAL_MS = 6000L
        /**
         * The no-op callbacks hold no state, so one shared instance per result type is used for
         * fire-and-forget server calls.
         */
        private val noopInt = object : RepositoryCallback<Int> {
            override fun onSuccess(value: Int) {}
            override fun onError(message: String) {}
        }
        private val noopString = object : RepositoryCallback<String> {
            override fun onSuccess(value: String) {}
            override fun onError(message: String) {}
        }
    }
}
