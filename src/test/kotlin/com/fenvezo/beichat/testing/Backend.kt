/*
 * Test fixture around one StubServer per test JVM, started on a free port, with ApiClient pointed
 * at it through a system property. Users, friendships and groups are created only through the HTTP
 * endpoints the app calls, so the server state matches what real use produces. Tests may read
 * server.state directly but always under synchronized(server.state), because server threads write
 * it. await drives the main looper, where ApiClient delivers its callbacks.
 */
package com.fenvezo.beichat.testing

import android.content.Context
import android.os.Looper
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.repository.AuthSession
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.stub.StubServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong

/**
 * What a test needs to act as a registered user. post puts the token into the Authorization
 * header.
 */
data class TestUser(val id: Long, val beichatId: String, val email: String, val token: String, val nickname: String)

data class TestGroup(val id: Long, val number: String, val name: String)

/**
 * The stand-in server (stubs/) for tests: started once in-process on a free port, with ApiClient pointed
 * at it. Setup goes through the same HTTP endpoints the app calls.
 */
object Backend {
    lateinit var server: StubServer
        private set
    /**
     * Seeded from the clock and incremented per registration, so every email in a run is distinct.
     * For example, a seed of 123456 makes the first address start with user123457.
     */
    private val counter = AtomicLong(System.nanoTime() % 1_000_000)

    @Synchronized
    fun start(): StubServer {
        // Synchronized, so concurrent callers start at most one server; port 0 lets the system
        // pick a free port.
        if (!::server.isInitialized) server = StubServer.start(0)
        // Set on every call, so a test that pointed ApiClient elsewhere is undone by the next
        // start.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url)
        return server
    }

    /** Registers a new user as the app does: send-code, the code the server kept, register. */
    fun register(nickname: String, password: String = "pass1234"): TestUser {
        start()
        val email = "user${counter.incrementAndGet()}@beichat.test"
        post("api/v1/auth/email/send-code/", JSONObject().put("email", email).put("purpose", "register").put("cap_token", "t"))
        // lastCodes keeps the last code sent to each email. getValue throws if send-code stored
        // none.
        val code = synchronized(server.state) { server.state.lastCodes.getValue(email) }
        val data = post(
            "api/v1/auth/register/",
            JSONObject().put("email", email).put("email_code", code).put("password", password)
                .put("nickname", nickname).put("cap_token", "t"),
        ).getJSONObject("data")
        val user = data.getJSONObject("user")
        return TestUser(user.getLong("id"), user.getString("beichat_id"), email, data.getString("token"), nickname)
    }

    /** Saves [user]'s session as a successful login does. */
    fun signIn(context: Context, user: TestUser) {
        // Each call saves another session. Signing in two users leaves both as saved accounts,
        // which the account-switching tests rely on.
        SessionStore(context).save(AuthSession(user.token, UserSummary(user.id, user.beichatId, user.email, user.nickname)))
    }

    fun befriend(a: TestUser, b: TestUser) {
        // The request is sent as a. Then b lists incoming requests and accepts the one whose
        // sender is a. first throws if that request is missing.
        post("api/v1/friends/requests/", JSONObject().put("target_user_id", b.id), a.token)
        val items = post("api/v1/friends/requests/list/", JSONObject(), b.token).getJSONObject("data").getJSONArray("items")
        val request = (0 until items.length()).map { items.getJSONObject(it) }
            .first { it.getJSONObject("sender").getLong("id") == a.id }
        post("api/v1/friends/requests/respond/", JSONObject().put("request_id", request.getLong("id")).put("action", "accept"), b.token)
    }

    fun createGroup(owner: TestUser, name: String, members: List<TestUser> = emptyList()): TestGroup {
        val group = post("api/v1/groups/create/", JSONObject().put("name", name).put("notice", ""), owner.token)
            .getJSONObject("data").getJSONObject("group")
        // All members are added with one add_members call; with no members, that call is skipped.
        if (members.isNotEmpty()) {
            val ids = JSONArray().apply { members.forEach { put(it.id) } }
            post("api/v1/groups/manage/", JSONObject().put("group_id", group.getLong("id")).put("action", "add_members").put("user_ids", ids), owner.token)
        }
        return TestGroup(group.getLong("id"), group.getString("group_number"), name)
    }

    /** A raw POST to the stand-in; a non-2xx answer fails with the server's message. */
    fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        start()
        val connection = URL("${server.url}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        // String.toByteArray encodes as UTF-8, matching the charset in Content-Type.
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        val status = connection.responseCode
        // HttpURLConnection throws from inputStream for a status of 400 or more, so those bodies
        // are read from errorStream.
        val text = (if (status < 400) connection.inputStream else connection.errorStream).use { String(it.readBytes()) }
        // Every reply, including errors, must be JSON, or the JSONObject constructor throws.
        val json = JSONObject(text)
        // A 3xx status is read from inputStream but still fails here, since only 200 to 299
        // passes.
        if (status !in 200..299) throw AssertionError("$path → $status ${json.optString("message")}")
        return json
    }

    /** Idles the main looper (where ApiClient calls back) until [condition] holds. */
    fun await(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs every task already due on the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked only after the condition, so a condition that becomes true
            // right at the deadline still passes.
            if (System.currentTimeMillis() > deadline) fail("condition not met within $timeoutMs ms")
            // The short sleep gives the server and ApiClient's worker threads time to progress
            // between idles. await { true } idles exactly once.
            Thread.sleep(5)
        }
    }
}
