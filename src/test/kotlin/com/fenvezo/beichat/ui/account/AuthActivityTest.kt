/*
 * Drives AuthActivity end to end against the test backend. The flows covered are password login,
 * code login, password reset, one-tap switching among saved accounts, removing saved accounts, and
 * the redirect of a user who is already signed in. Each test types through Screen, solves the
 * captcha through its bridge, and then checks the started intent, toasts, SessionStore and the
 * server's sessions and issued codes.
 */
package com.fenvezo.beichat.ui.account

import android.app.Activity
import android.content.Intent
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Going through Backend.start means the server is always initialized and ApiClient points at
     * it.
     */
    private val server get() = Backend.start()

    private fun launch(intent: Intent = Intent(context, AuthActivity::class.java)): Pair<AuthActivity, Screen> {
        Backend.start()
        val activity = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        // Settled before returning, so the first composition is already in the semantics tree.
        return activity to Screen(activity).also { it.settle() }
    }

    private fun awaitMain(activity: Activity) {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns. Keeping the first non-null one stops
        // a later poll from losing it.
        Backend.await { started = started ?: shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        // Main must start and the login screen must finish, so Back doesn't return to it.
        assertTrue(activity.isFinishing)
    }

    /**
     * Each login creates a session on the server, so an unchanged count shows that no login
     * request succeeded.
     */
    private fun sessions(user: TestUser) = synchronized(server.state) { server.state.sessions.values.count { it.userId == user.id } }

    private fun code(email: String) = synchronized(server.state) { server.state.lastCodes.getValue(email) }

    @Test
    fun passwordLoginLandsInMainWithTheSessionSaved() {
        val user = Backend.register("Ann", "secret123")
        val (activity, screen) = launch()
        // The login field accepts the beichat id as well as the email.
        screen.type("输入邮箱或北辽号", user.beichatId)
        screen.type("输入密码", "secret123")
        screen.solveCaptcha()
        screen.click("登录")
        awaitMain(activity)
        val store = SessionStore(context)
        assertTrue(store.isLoggedIn())
        assertEquals(user.id, store.getUserId())
        assertEquals(user.id, store.savedAccounts().single().userId)
    }

    @Test
    fun blankFieldOrMissingCaptchaShowsItsToastAndSendsNothing() {
        val user = Backend.register("Ben")
        val before = sessions(user)
        val (activity, screen) = launch()
        screen.type("输入邮箱或北辽号", user.email)
        screen.type("输入密码", "pass1234")
        screen.click("登录")
        // With both fields filled but no captcha solved, the captcha toast appears.
        assertEquals("请先完成人机验证", ShadowToast.getTextOfLatestToast())
        // The email field now holds a value, so it is found by that value and cleared.
        screen.type(user.email, "")
        screen.solveCaptcha()
        screen.click("登录")
        // With the captcha solved but the login field blank, the fill-in toast appears instead.
        assertEquals("请填写登录名和密码", ShadowToast.getTextOfLatestToast())
        // The sleep and one more idle let any request that was sent finish before the session
        // count is compared.
        Thread.sleep(100)
        Backend.await { true }
        assertEquals(before, sessions(user))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(SessionStore(context).isLoggedIn())
    }

    @Test
    fun codeLoginWithTheCodeTheServerIssued() {
        val user = Backend.register("Cai")
        val (activity, screen) = launch()
        screen.click("验证码登录")
        screen.type("输入绑定邮箱", user.email)
        screen.solveCaptcha()
        screen.click("获取验证码")
        // countdown becomes 60 once the code request has succeeded.
        Backend.await { activity.countdown == 60 }
        assertEquals("验证码已发送至 ${user.email}", ShadowToast.getTextOfLatestToast())
        // Two seconds of looper clock bring the countdown from 60 to 58.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        assertTrue(screen.has("58s"))
        screen.type("6 位数字", code(user.email))
        // The submit gets its own captcha solve, separate from the one used for sending the code.
        screen.solveCaptcha()
        screen.click("验证码登录")
        awaitMain(activity)
        assertEquals(user.id, SessionStore(context).getUserId())
    }

    @Test
    fun resetThenLogInWithTheNewPassword() {
        val user = Backend.register("Dai", "oldpass123")
        val (activity, screen) = launch()
        screen.click("忘记密码")
        screen.type("输入绑定邮箱", user.email)
        screen.solveCaptcha()
        screen.click("获取验证码")
        Backend.await { activity.countdown == 60 }
        screen.type("6 位数字", code(user.email))
        screen.type("至少 8 个字符", "newpass123")
        screen.type("再次输入新密码", "newpass123")
        screen.solveCaptcha()
        screen.click("重置密码")
        // A reset stays on this activity, so the test waits for its toast rather than a started
        // activity.
        Backend.await { ShadowToast.getTextOfLatestToast() == "密码已重置，请重新登录" }
        // Back in password mode with the email kept: only the new password is needed.
        screen.type("输入密码", "newpass123")
        screen.solveCaptcha()
        screen.click("登录")
        awaitMain(activity)
        assertEquals(user.id, SessionStore(context).getUserId())
    }

    @Test
    fun oneTapLoginSwitchesToASavedAccountAndRefreshesOnlyItsName() {
        val first = Backend.register("Eve")
        val second = Backend.register("Fay")
        Backend.signIn(context, first)
        Backend.signIn(context, second)
        // The nickname is changed on the server after the sessions were saved. The test can then
        // see whether switching refreshes the saved name from the server.
        synchronized(server.state) { server.state.users.getValue(first.id).nickname = "Eva" }
        // With switchAccount, a signed-in user stays on the account screen instead of being sent
        // to main.
        val (activity, screen) = launch(AuthActivity.intent(context, switchAccount = true))
        screen.click("切换账号")
        screen.click("Eve")
        awaitMain(activity)
        assertEquals("已切换至 Eva", ShadowToast.getTextOfLatestToast())
        val store = SessionStore(context)
        assertEquals(first.id, store.getUserId())
        assertEquals(first.token, store.getAccessToken())
        assertEquals("Eva", store.getNickname())
        // Only the account switched to gets the new name; the other keeps its saved nickname.
        assertEquals(mapOf(first.id to "Eva", second.id to "Fay"), store.savedAccounts().associate { it.userId to it.nickname })
    }

    @Test
    fun oneTapLoginWithAnExpiredTokenFallsBackToThePrefilledForm() {
        val user = Backend.register("Gus")
        Backend.signIn(context, user)
        // Dropping the user's server sessions makes the saved token fail on the next request.
        synchronized(server.state) { server.state.sessions.values.removeIf { it.userId == user.id } }
        val (activity, screen) = launch(AuthActivity.intent(context, switchAccount = true))
        screen.click("一键登录")
        Backend.await { ShadowToast.getTextOfLatestToast() == "「Gus」登录已过期，请重新输入密码" }
        // The fallback form is prefilled with the account's beichat id.
        assertTrue(screen.hasField(user.beichatId))
        assertTrue(screen.has("登录账号"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun removingSavedAccountsAndTheLastOneOpensTheForm() {
        val first = Backend.register("Hal")
        val second = Backend.register("Ivy")
        Backend.signIn(context, first)
        Backend.signIn(context, second)
        val (activity, screen) = launch(AuthActivity.intent(context, switchAccount = true))
        screen.click("切换账号")
        screen.click("管理")
        // In manage mode, the clickable child inside the account row removes that saved account.
        screen.clickInside("Hal")
        assertEquals(listOf(second.id), SessionStore(context).savedAccounts().map { it.userId })
        assertFalse(screen.has("Hal"))
        // "添加账号" opens an empty password form; "选择账号登录" goes back to the account home.
        screen.click("添加账号")
        assertTrue(screen.has("输入邮箱或北辽号"))
        screen.click("选择账号登录")
        screen.click("切换账号")
        screen.click("管理")
        screen.clickInside("Ivy")
        assertTrue(SessionStore(context).savedAccounts().isEmpty())
        // With no saved accounts left, the empty password form is shown and the link back to
        // choosing an account disappears.
        assertTrue(screen.has("输入邮箱或北辽号"))
        assertFalse(screen.has("选择账号登录"))
        screen.click("注册新账号")
        // The register link starts RegisterActivity.
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInUserGoesStraightToMainUnlessSwitchingAccounts() {
        Backend.signIn(context, Backend.register("Jo"))
        // Without switchAccount, a saved session goes straight to main and the activity finishes.
        awaitMain(launch().first)
        val (switching, screen) = launch(AuthActivity.intent(context, switchAccount = true))
        assertFalse(switching.isFinishing)
        assertTrue(screen.has("一键登录"))
    }
}
