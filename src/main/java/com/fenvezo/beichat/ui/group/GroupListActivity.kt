/*
 * Shows the groups the logged-in user has joined, and offers bottom sheets to create a new group
 * or join one by its number. onCreate closes the screen when there is no session, reads an
 * optional start action from the intent, and sets the Compose content. onResume fetches the list
 * through GroupRepository with the access token. Composables read the activity's snapshot-state
 * fields, so the callbacks and sheet handlers only assign fields to update the UI. A successful
 * create or join reloads the list and then opens GroupChatActivity for the returned group.
 */
package com.fenvezo.beichat.ui.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.group.GroupRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.design.UnreadBadge
import com.fenvezo.beichat.util.CrashReporter

/**
 * 群聊大厅：列出当前登录用户已加入的群聊。
 */
class GroupListActivity : AppCompatActivity() {

    /**
     * Both are lateinit and assigned at the top of onCreate, before the login check, so reading
     * them before onCreate throws.
     */
    private lateinit var sessionStore: SessionStore
    private lateinit var localStore: LocalStore
    private val groupRepository = GroupRepository()

    /**
     * Compose snapshot state: assigning a new list in loadGroups recomposes every composable that
     * reads it, and the private setter keeps loadGroups the only writer.
     */
    internal var groups by mutableStateOf<List<ChatGroup>>(emptyList())
        private set
    /**
     * Each flag decides whether GroupListContent composes its sheet; both dismiss and confirm set
     * the flag back to false.
     */
    internal var createSheetVisible by mutableStateOf(false)
    internal var joinSheetVisible by mutableStateOf(false)
    /** The group last long-pressed in the list. */
    internal var menuGroup by mutableStateOf<ChatGroup?>(null)
    /**
     * Sheet input kept between recompositions. Only confirm clears it, so text typed before a
     * dismiss is still there when the sheet reopens.
     */
    private var createName by mutableStateOf("")
    private var createNotice by mutableStateOf("")
    private var joinNumber by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()

        sessionStore = SessionStore(this)
        localStore = LocalStore(this, sessionStore.getUserId())
        groupRepository.attachContext(this)

        // Without a session the activity finishes before setContent runs; onResume repeats the
        // login check before loading.
        if (!sessionStore.isLoggedIn()) {
            finish()
            return
        }

        // EXTRA_ACTION 优先，其次 EXTRA_SHEET_MODE
        val openAction = intent.getStringExtra(EXTRA_ACTION) ?: intent.getStringExtra(EXTRA_SHEET_MODE)

        // GroupListLaunchContent returns a composable lambda, and the trailing () invokes it
        // inside the theme with the resolved start action.
        setContent {
            BeiLiaoTheme(Appearance.get(this)) {
                GroupListLaunchContent(openAction, this)()
            }
        }
    }

    /**
     * Reloads on every resume, including first start and returning from a group chat, so member
     * counts and unread badges refresh.
     */
    override fun onResume() {
        super.onResume()
        if (sessionStore.isLoggedIn()) loadGroups()
    }

    /**
     * With no token it returns silently and the current list stays. On success the whole list is
     * replaced rather than merged.
     */
    private fun loadGroups() {
        val token = sessionStore.getAccessToken() ?: return
        groupRepository.listGroups(token, object : RepositoryCallback<List<ChatGroup>> {
            override fun onSuccess(value: List<ChatGroup>) {
                groups = value
            }

            override fun onError(message: String) {
                // 拉取失败时保留旧列表，下次 onResume 会再试
            }
        })
    }

    /**
     * A missing token returns with no message. The name is checked after trimming: "   " shows a
     * toast and sends nothing, while "  Team " is sent as "Team".
     */
    internal fun createGroup(name: String, notice: String) {
        val token = sessionStore.getAccessToken() ?: return
        if (name.trim().isEmpty()) {
            toast("请输入群名称")
            return
        }
        groupRepository.createGroup(name.trim(), notice.trim(), token, object : RepositoryCallback<ChatGroup> {
            override fun onSuccess(value: ChatGroup) {
                // The list reload and the navigation into the new group both start here; neither
                // waits for the other.
                loadGroups()
                openGroup(value)
            }

            override fun onError(message: String) {
                toast(message)
            }
        })
    }

    /**
     * The same flow as createGroup, but the key is the group number: " 1001 " is sent as "1001"
     * and a blank entry only shows a toast.
     */
    internal fun joinGroup(groupNumber: String) {
        val token = sessionStore.getAccessToken() ?: return
        if (groupNumber.trim().isEmpty()) {
            toast("请输入群号")
            return
        }
        groupRepository.joinGroup(groupNumber.trim(), token, object : RepositoryCallback<ChatGroup> {
            override fun onSuccess(value: ChatGroup) {
                loadGroups()
                openGroup(value)
            }

            override fun onError(message: String) {
                toast(message)
            }
        })
    }

    /**
     * A null notice is passed as an empty string, so the chat screen always gets a non-null value.
     */
    internal fun openGroup(group: ChatGroup) {
        GroupChatActivity.start(
            this,
            group.id,
            group.groupNumber,
            group.name,
            group.notice.orEmpty()
        )
    }

    /**
     * Repository callbacks can arrive after the user has left, so the toast is skipped once the
     * activity is finishing or destroyed.
     */
    private fun toast(message: String) {
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    @Composable
    internal fun GroupListContent() {
        // The first lambda gets the modifier from GlassBox and applies it to the page behind. The
        // trailing block holds the top bar, pinned to the top centre.
        GlassBox(
            Modifier.fillMaxSize(),
            { hazeMod ->
                AmbientPage(modifier = Modifier.fillMaxSize().then(hazeMod)) {
                    GroupListBody()
                }
            }
        ) {
            BeiTopBar(
                title = "我的群聊",
                onBack = { finish() },
                trailing = { GroupListAddButton() },
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }

        // Confirm starts createGroup, then clears the fields and hides the sheet at once without
        // waiting for the result. A failure shows up only as a toast.
        if (createSheetVisible) {
            CreateGroupSheet(
                name = createName,
                notice = createNotice,
                onNameChange = { createName = it },
                onNoticeChange = { createNotice = it },
                onDismiss = { createSheetVisible = false },
                onConfirm = {
                    createGroup(createName, createNotice)
                    createName = ""
                    createNotice = ""
                    createSheetVisible = false
                }
            )
        }

        // Same confirm order as the create sheet: the number is captured for joinGroup before
        // joinNumber is reset.
        if (joinSheetVisible) {
            JoinGroupSheet(
                number = joinNumber,
                onNumberChange = { joinNumber = it },
                onDismiss = { joinSheetVisible = false },
                onConfirm = {
                    joinGroup(joinNumber)
                    joinNumber = ""
                    joinSheetVisible = false
                }
            )
        }
    }

    /**
     * One card per group. The row's whole area is the click target because clickable comes before
     * the inner padding in the modifier chain.
     */
    @Composable
    internal fun GroupRow(group: ChatGroup, onClick: () -> Unit) {
        val c = BeiTheme.colors
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(c.card)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A blank name falls back to "群" for the avatar, while the title line below falls back
            // to "群聊".
            BeiAvatar(
                name = group.name.ifBlank { "群" },
                url = group.avatarUrl,
                size = 48.dp
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = group.name.ifBlank { "群聊" },
                    color = c.onS,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(2.dp))
                // Example: number 1001, 5 members, last message "hi" gives "群号 1001 · 5人 · hi". A
                // null or blank last message drops the trailing part.
                Text(
                    text = "群号 ${group.groupNumber} · ${group.memberCount}人" +
                        group.lastMessage?.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty(),
                    color = c.onSv,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The badge takes the raw unreadCount from the group.
            UnreadBadge(count = group.unreadCount)
        }
    }

    /**
     * skipPartiallyExpanded = true opens the sheet fully expanded instead of stopping at half
     * height.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun CreateGroupSheet(
        name: String,
        notice: String,
        onNameChange: (String) -> Unit,
        onNoticeChange: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit
    ) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            CreateGroupSheetContent(
                name = name,
                onNameChange = onNameChange,
                notice = notice,
                onNoticeChange = onNoticeChange,
                onCancel = onDismiss,
                onConfirm = onConfirm
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun JoinGroupSheet(
        number: String,
        onNumberChange: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit
    ) {
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            JoinGroupSheetContent(
                number = number,
                onNumberChange = onNumberChange,
                onCancel = onDismiss,
                onConfirm = onConfirm
            )
        }
    }

    /**
     * ACTION_CREATE and ACTION_JOIN are the values callers put under EXTRA_ACTION or
     * EXTRA_SHEET_MODE; onCreate reads them as openAction.
     */
    companion object {
        const val EXTRA_SHEET_MODE = "sheet_mode"
        const val EXTRA_ACTION = "extra_action"
        const val ACTION_CREATE = "create"
        const val ACTION_JOIN = "join"

        internal val TOP_BAR_SPACE = 112.dp

        /**
         * A null action adds no extra, so openAction is null unless the caller also set
         * EXTRA_SHEET_MODE directly.
         */
        fun intent(context: Context, action: String? = null): Intent =
            Intent(context, GroupListActivity::class.java).apply {
                if (action != null) putExtra(EXTRA_ACTION, action)
            }
    }
}
