/*
 * Shows the signed-in user's incoming friend requests as a Compose list and lets them accept or
 * reject each one, or open the sender's profile. onCreate assigns the session store, leaves if
 * nobody is logged in, starts a fetch and then sets the content, which reads the observable
 * requestsState. Each successful fetch replaces that list and redraws the screen. A card's buttons
 * call handle, which sends the decision and, on success, fetches the whole list again.
 */
package com.fenvezo.beichat.ui.contact.requests

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.friend.FriendRequest
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.BeiAvatar
import com.fenvezo.beichat.ui.design.BeiButton
import com.fenvezo.beichat.ui.design.BeiColors
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.util.CrashReporter

/** 收到的好友请求：接受/拒绝。 */
class FriendRequestsActivity : ComponentActivity() {
    private val friendRepository = FriendRepository()
    /**
     * Assigned in onCreate before loadRequests or handle can run; both read the access token from
     * it.
     */
    private lateinit var sessionStore: SessionStore

    /**
     * Compose state, so assigning a new list recomposes FriendRequestsContent. It starts empty, so
     * the first frame shows the empty-state item until the fetch returns.
     */
    private var requestsState by mutableStateOf<List<FriendRequest>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        // Without a session the activity finishes before any fetch or UI is set up.
        if (!sessionStore.isLoggedIn()) { finish(); return }
        // The fetch starts before setContent; its callback fills requestsState whenever it
        // arrives, and the UI picks it up then.
        loadRequests()

        setContent {
            BeiLiaoTheme(appearance = Appearance.get(this)) {
                val colors = BeiTheme.colors
                GlassBox(modifier = Modifier.fillMaxSize(), sourceContent = { hazeMod ->
                    AmbientPage(hazeMod) {
                        FriendRequestsContent(
                            colors = colors,
                            requests = requestsState,
                            onBack = { finish() },
                            onOpenProfile = { uid -> startActivity(ProfileActivity.intent(this@FriendRequestsActivity, uid)) },
                            onHandle = { id, accept -> handle(id, accept) },
                        )
                    }
                })
            }
        }
    }

    private fun handle(id: Long, accept: Boolean) {
        // With no access token the tap does nothing: no request is sent and no message is shown.
        val token = sessionStore.getAccessToken() ?: return
        // The boolean maps to the action string, e.g. onHandle(id, false) from the reject button
        // sends "reject".
        friendRepository.respondToRequest(
            id,
            if (accept) "accept" else "reject",
            token,
            object : RepositoryCallback<Unit> {
                override fun onSuccess(value: Unit) {
                    Toast.makeText(this@FriendRequestsActivity, if (accept) "已添加好友" else "已拒绝", Toast.LENGTH_SHORT).show()
                    // The list is reloaded from the server rather than edited locally, so it shows
                    // whatever the server returns after the change.
                    loadRequests()
                }
                // On failure the list is not reloaded, so the request stays on screen and can be
                // tried again.
                override fun onError(message: String) { Toast.makeText(this@FriendRequestsActivity, message, Toast.LENGTH_LONG).show() }
            },
        )
    }

    private fun loadRequests() {
        // Same token rule as handle: with no token, no fetch runs and the current list stays.
        val token = sessionStore.getAccessToken() ?: return
        friendRepository.listRequests(token, object : RepositoryCallback<List<FriendRequest>> {
            override fun onSuccess(value: List<FriendRequest>) { requestsState = value }
            // A failed fetch shows the server's message and leaves requestsState unchanged, so the
            // last loaded list (initially empty) stays on screen.
            override fun onError(message: String) { Toast.makeText(this@FriendRequestsActivity, message, Toast.LENGTH_LONG).show() }
        })
    }
}

@Composable
private fun FriendRequestsContent(colors: BeiColors, requests: List<FriendRequest>, onBack: () -> Unit, onOpenProfile: (Long) -> Unit, onHandle: (Long, Boolean) -> Unit) = LazyColumn(Modifier.fillMaxSize().navigationBarsPadding()) {
    item { BeiTopBar("新的朋友", onBack) }
    // The top bar is always the first item. An empty list adds one empty-state item; otherwise
    // rows are keyed by request id, so Compose keeps each row's identity when a reload removes or
    // reorders entries.
    if (requests.isEmpty()) item(content = emptyRequestsItem)
    else items(requests, key = { it.id }) { RequestCard(colors, it, { onOpenProfile(it.sender.id) }, { onHandle(it.id, false) }, { onHandle(it.id, true) }) }
}
/**
 * The card's click opens the sender's profile; the two buttons carry their own reject and accept
 * handlers for this request.
 */
@Composable
private fun RequestCard(colors: BeiColors, request: FriendRequest, onClick: () -> Unit, onReject: () -> Unit, onAccept: () -> Unit) = Box(Modifier.fillMaxWidth().padding(16.dp).background(colors.card, RoundedCornerShape(22.dp)).clickable(onClick = onClick).padding(14.dp)) {
    // The name column has weight 1, so it takes the width left after the 48dp avatar and pushes
    // both buttons to the right edge. The 16dp padding sits outside the card background and the
    // 14dp padding inside it.
    Row(verticalAlignment = Alignment.CenterVertically) { BeiAvatar(request.sender.nickname, request.sender.avatarUrl, 48.dp); Spacer(Modifier.width(12.dp)); Column(Modifier.weight(1f)) { Text(request.sender.nickname, color = colors.onS, fontWeight = FontWeight.SemiBold); Text("北辽号 ${request.sender.beichatId}", color = colors.onSv) }; BeiButton("拒绝", onReject, primary = false); Spacer(Modifier.width(8.dp)); BeiButton("同意", onAccept) }
}
