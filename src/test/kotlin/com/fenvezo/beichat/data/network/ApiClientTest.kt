/*
 * Runs the shared ApiClient against the test backend. Each request must call back exactly once and
 * on the main looper. A success hands over the parsed JSON body. Server refusals, a missing token
 * and a refused connection all arrive through onError with the message to show.
 */
package com.fenvezo.beichat.data.network

import android.os.Looper
import com.fenvezo.beichat.testing.Backend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val client = ApiClient.getInstance()

    /** Records every call back and whether it came on the main looper. */
    private class Recorder : ApiClient.Callback {
        val responses = mutableListOf<JSONObject>()
        val errors = mutableListOf<String>()
        var allOnMain = true
        // Counts both kinds of callback, so a stray second callback of either kind makes call()
        // fail.
        val calls get() = responses.size + errors.size

        override fun onSuccess(response: JSONObject) {
            // Robolectric runs the test on the main thread, so comparing loopers shows whether
            // ApiClient posted the callback to the main looper or ran it on its own thread.
            allOnMain = allOnMain && Looper.myLooper() == Looper.getMainLooper()
            responses += response
        }

        override fun onError(error: ApiError) {
            allOnMain = allOnMain && Looper.myLooper() == Looper.getMainLooper()
            errors += error.message
        }
    }

    private fun call(block: (Recorder) -> Unit): Recorder {
        val recorder = Recorder()
        block(recorder)
        // Idles the main looper until the first callback lands.
        Backend.await { recorder.calls > 0 }
        // Waits a little, then idles once more, so a late duplicate callback would be counted
        // before the check that there was only one.
        Thread.sleep(50)
        Backend.await { true }
        assertEquals(1, recorder.calls)
        assertTrue(recorder.allOnMain)
        return recorder
    }

    @Test
    fun successCarriesTheBodyAndTheTokenReachesTheServer() {
        val user = Backend.register("小明")
        // The profile request carries the user's token, and the returned id must be that user's
        // id.
        val profile = call { client.postJson("api/v1/users/profile/", JSONObject().put("action", "get"), user.token, it) }
        assertEquals(user.id, profile.responses[0].getJSONObject("data").getJSONObject("profile").getLong("id"))

        // Four known bytes, so the stored upload can be compared byte for byte once it is fetched
        // back.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "emoji_1.bin").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val upload = call { client.uploadMultipart("api/v1/files/emojis/upload/", file, "image/gif", user.token, it) }
        val url = upload.responses[0].getJSONObject("data").getString("url")
        assertTrue(url.endsWith(".gif"))
        // Downloads the returned url straight from the server, not through ApiClient.
        assertEquals(listOf<Byte>(1, 2, 3, 4), URL(url).readBytes().toList())
    }

    @Test
    fun serverMessagesAndNetworkFailuresBecomeErrors() {
        val user = Backend.register("小红")
        val wrongPassword = call {
            client.postJson("api/v1/auth/login/", JSONObject().put("account", user.email).put("password", "nope").put("cap_token", "t"), null, it)
        }
        // The server's own message for a wrong password comes through unchanged as the error text.
        assertEquals(listOf("账号或密码错误"), wrongPassword.errors)
        // With no token, the app's expired-login message comes back.
        val noToken = call { client.postJson("api/v1/friends/list/", JSONObject(), null, it) }
        assertEquals(listOf("登录已过期，请重新登录"), noToken.errors)

        // Binds a free port and closes it at once, so connecting to it is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Uses the same property that Backend.start sets, so ApiClient requests now go to the dead
        // port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort")
        try {
            val offline = call { client.postJson("api/v1/friends/list/", JSONObject(), user.token, it) }
            assertEquals(listOf("网络连接失败，请检查网络后重试"), offline.errors)
        } finally {
            // Puts the property back to the shared server's url. The server is already running, so
            // it is not started again, and later tests reach it.
            Backend.start()
        }
    }
}
