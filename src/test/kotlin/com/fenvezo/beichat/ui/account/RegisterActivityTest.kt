/*
 * Walks one registration through RegisterActivity. The email and the code the server issued are
 * entered, then a nickname and a password. The new beichat id must be shown and copied to the
 * clipboard, and continuing must open MainActivity with the new session saved.
 */
package com.fenvezo.beichat.ui.account

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @Test
    fun registerShowsAndCopiesTheNewIdThenContinuesIntoTheApp() {
        val server = Backend.start()
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val screen = Screen(activity)
        // The nanoTime suffix keeps the address apart from earlier runs on the same server and
        // from Backend's numbered users.
        val email = "newcomer${System.nanoTime() % 100000}@beichat.test"
        screen.type("用于登录与找回密码", email)
        screen.solveCaptcha()
        screen.click("获取验证码")
        // Waiting for the toast ensures send-code has finished, so lastCodes already holds this
        // email's code.
        Backend.await { ShadowToast.getTextOfLatestToast() == "验证码已发送至 $email" }
        screen.type("6 位数字", synchronized(server.state) { server.state.lastCodes.getValue(email) })
        screen.type("留空则使用邮箱前缀", "Nova")
        screen.type("至少 8 个字符", "newpass123")
        screen.type("再次输入密码", "newpass123")
        screen.solveCaptcha()
        screen.click("注册并获取北辽号")
        // The copy button appears only after registration has succeeded.
        Backend.await { screen.has("复制北辽号") }
        // The new user is read straight from server state to learn the id the server assigned.
        val created = synchronized(server.state) { server.state.userByEmail(email)!! }
        assertEquals("Nova", created.nickname)
        assertTrue(screen.has(created.beichatId))
        screen.click("复制北辽号")
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(created.beichatId, clip.getItemAt(0).text.toString())
        screen.click("我已知悉，继续使用")
        // Read without waiting: the continue tap itself starts main.
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(activity.isFinishing)
        val store = SessionStore(context)
        assertEquals(created.id, store.getUserId())
        assertEquals(created.beichatId, store.getBeichatId())
        assertTrue(store.isLoggedIn())
    }
}
