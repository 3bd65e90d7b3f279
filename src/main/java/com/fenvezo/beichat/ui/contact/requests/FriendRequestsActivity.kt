package com.fenvezo.beichat.ui.contact.requests

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.fenvezo.beichat.data.friend.FriendRepository
import com.fenvezo.beichat.data.friend.FriendRequest
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AmbientPage
import com.fenvezo.beichat.ui.design.BeiLiaoTheme
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.GlassBox
import com.fenvezo.beichat.ui.profile.ProfileActivity
import com.fenvezo.beichat.util.CrashReporter

/** 收到的好友请求：接受/拒绝。 */
class FriendRequestsActivity : ComponentActivity() {
    private val friendRepository = FriendRepository()
    private lateinit var sessionStore: SessionStore

    /**
     * Assigning a new list to this Compose state recomposes FriendRequestsContent.
     */
    private var requestsState by mutableStateOf<List<FriendRequest>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashReporter.install(this)
        enableEdgeToEdge()
        sessionStore = SessionStore(this)
        // Without a session the activity finishes before setContent, so no UI is ever shown.
        if (!sessionStore.isLoggedIn()) { finish(); return }
        // The fetch starts before the UI is set; the screen renders an empty list until onSuccess
        // assigns the result.
        loadRequests()

        setContent {
            BeiLiaoTheme(appearance = Appearance.get(this)) {
                val c = BeiTheme.colors
                GlassBox(modifier = Modifier.fillMaxSize()) { hm ->
                    AmbientPage(hm) {
                        FriendRequestsContent(
                            c = c,
                            requests = requestsState,
                            onBack = { finish() },
                            onOpenProfile = { uid -> startActivity(ProfileActivity.intent(this, uid)) },
                            onHandle = { id, accept -> handle(id, accept) },
                        )
                    }
                }
            }
        }
    }

    private fun handle(id: Long, accept: Boolean) {
        // Without a token the tap does nothing and shows no message.
        val token = sessionStore.getAccessToken() ?: return
        friendRepository.respondToRequest(
            id,
            if (accept) "accept" else "reject",
            token,
            object : RepositoryCallback<Unit> {
                override fun onSuccess(value: Unit) {
                    Toast.makeText(this@FriendRequestsActivity, if (accept) "已添加好友" else "已拒绝", Toast.LENGTH_SHORT).show()
                    // The list is refetched instead of edited locally, so the handled request
                    // disappears only once the server list comes back.
                    loadRequests()
                }
                override fun onError(message: String) { Toast.makeText(this@FriendRequestsActivity, message, Toast.LENGTH_LONG).show() }
            },
        )
    }

    private fun loadRequests() {
        val token = sessionStore.getAccessToken() ?: return
        friendRepository.listRequests(token, object : RepositoryCallback<List<FriendRequest>> {
            override fun onSuccess(value: List<FriendRequest>) { requestsState = value }
            // A failed fetch leaves requestsState unchanged, so the last loaded list (initially
            // empty) stays on screen.
            override fun onError(message: String) { /* ignore */ }
        })
    }
}
