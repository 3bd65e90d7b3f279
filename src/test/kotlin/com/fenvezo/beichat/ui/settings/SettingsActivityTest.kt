/*
 * Tests SettingsActivity end to end by driving its Compose UI through the semantics tree instead
 * of calling activity methods. setUp installs a window recomposer whose frame clock follows this
 * test's Choreographer, and it collects every ViewRootForTest created, so nodes() can walk all
 * attached windows, including sheets and dialogs. The helpers find nodes by text or placeholder
 * and invoke their OnClick or SetText actions. They also answer the captcha WebView through its
 * JavaScript interface. After each action they advance the paused main looper with settle().
 * Assertions read activity state, toasts, SessionStore, ExtraRepository and the Backend server
 * state under its lock.
 */
@file:OptIn(InternalComposeUiApi::class)

package com.fenvezo.beichat.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.fenvezo.beichat.data.chat.HomeChatItem
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.data.local.LocalStore
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.ui.account.AuthActivity
import com.fenvezo.beichat.ui.design.Appearance
import com.fenvezo.beichat.ui.design.AvatarShape
import com.fenvezo.beichat.ui.design.DarkMode
import com.fenvezo.beichat.ui.design.GlassLevel
import com.fenvezo.beichat.ui.design.GlassStyle
import com.fenvezo.beichat.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Each settings job through SettingsActivity against the stand-in server: the test taps the screen's own
 * rows, sheets and buttons through Compose semantics, as a user would, and checks the server and the activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every compose root created during the test, appended by the callback set in setUp. Detached
     * roots stay in the list and are filtered out at lookup time.
     */
    private val roots = mutableListOf<ViewRootForTest>()
    private lateinit var me: TestUser
    private lateinit var activity: SettingsActivity

    /**
     * The factory that was in place before setUp, restored in tearDown so that later tests get the
     * usual recomposer.
     */
    private var savedFactory: WindowRecomposerFactory? = null

    /** Frames from this test's Choreographer (Compose's own main-thread clock stays with the first test's). */
    private object FrameClock : MonotonicFrameClock {
        /**
         * Suspends until the next Choreographer frame, then runs onFrame with the frame time.
         * runCatching makes an exception thrown by onFrame resume the coroutine with that
         * exception.
         */
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = suspendCancellableCoroutine { cont ->
            Choreographer.getInstance().postFrameCallback { cont.resumeWith(runCatching { onFrame(it) }) }
        }
    }

    @Before
    fun setUp() {
        // Every window created in this test gets a recomposer on the main dispatcher with
        // FrameClock, so recomposition follows this test's frames.
        savedFactory = WindowRecomposerPolicy.getAndSetFactory { it.createLifecycleAwareWindowRecomposer(Dispatchers.Main + FrameClock) }
        // Records each compose root as it is created; nodes() and solveCaptcha() find windows only
        // through this list.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        // One frame per 16 ms of the paused clock, as on a device, rather than Robolectric's one per ms.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Registered before every test. launch() signs it in last, which makes it the active
        // account.
        me = Backend.register("Me")
    }

    @After
    fun tearDown() {
        savedFactory?.let { WindowRecomposerPolicy.setFactory(it) }
        ViewRootForTest.onViewCreatedCallback = null
    }

    private fun launch(vararg signedIn: TestUser) {
        (signedIn.toList() + me).forEach { Backend.signIn(app, it) }
        activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settle()
    }

    // ---- driving the screen ----

    /**
     * Runs the main looper for times × 50 ms of the paused clock. State written outside composition is announced
     * by hand: Compose's own announcer stays bound to the first test's Choreographer.
     */
    private fun settle(times: Int = 10) = repeat(times) {
        // Flushes snapshot writes made outside composition, so observers schedule recomposition
        // before the looper runs.
        Snapshot.sendApplyNotifications()
        // Advances the paused clock by 50 ms, which is three frames at 16 ms each, running the
        // tasks and frame callbacks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun until(what: String, condition: () -> Boolean) {
        // The 5000 ms limit counts wall-clock time, not the looper's paused clock.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out: $what")
            // Each round sleeps 5 ms of real time to give other threads a turn, then advances the
            // looper so that anything they posted to main is delivered.
            Thread.sleep(5)
            settle(1)
        }
        // One more full settle lets the UI catch up with the change that met the condition.
        settle()
    }

    private fun nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        // Lists each root node and then its descendants, parents before children, in the order the
        // roots were created.
        return roots.filter { it.view.isAttachedToWindow }.flatMap { walk(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Combines the displayed text with the current value of an editable field.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The last node showing [text], or else one whose text starts with it (e.g. "确认注销 (3s)"). */
    private fun node(text: String): SemanticsNode =
        nodes().let { all -> all.lastOrNull { text in it.texts() } ?: all.lastOrNull { n -> n.texts().any { it.startsWith(text) } } } ?: fail("no node \"$text\" in ${nodes().flatMap { it.texts() }}") as Nothing

    /**
     * Climbs from the node to the first ancestor with OnClick, because a text node may sit inside
     * its clickable container.
     */
    private fun SemanticsNode.clickable(): SemanticsNode =
        generateSequence(this) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } ?: fail("$this not clickable") as Nothing

    private fun SemanticsNode.tap() {
        // Calls the click lambda directly, without sending a touch event.
        config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun tap(text: String) = node(text).clickable().tap()

    /** Taps the first text-less button (an icon button) beside [text]. */
    private fun tapIconBeside(text: String) {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        val start = node(text)
        // Searches ever wider ancestors of the text node and takes the first clickable node
        // without text in each subtree, so the icon button nearest the text wins.
        generateSequence(start) { it.parent }.firstNotNullOfOrNull { p ->
            walk(p).firstOrNull { it !== start && SemanticsActions.OnClick in it.config && it.texts().isEmpty() }
        }?.tap() ?: fail("no icon button beside $text")
    }

    private fun type(placeholder: String, value: String) {
        // Matches a field by its own text or by any text in its subtree, where a placeholder sits.
        // A filled field can therefore be found later by its value, as the password test does with
        // "newpass98".
        nodes().last { SemanticsActions.SetText in it.config && placeholder in it.texts() + it.placeholders() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    private fun SemanticsNode.placeholders(): List<String> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        return walk(this).flatMap { it.texts() } + config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text)
    }

    /** The captcha is a web widget; the test answers through its JS bridge as the page would. */
    private fun solveCaptcha() {
        // Flattens each view hierarchy, because the WebView is a plain Android view and not a
        // semantics node.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val web = roots.filter { it.view.isAttachedToWindow }.flatMap { views(it.view) }.filterIsInstance<WebView>()
            .lastOrNull { it.isAttachedToWindow } ?: fail("no captcha view") as Nothing
        // The interface name must match the one the screen registers. onSolve is called by
        // reflection, made accessible first, with the token "cap-ok".
        val bridge = shadowOf(web).getJavascriptInterface("CapBridge")
        bridge.javaClass.getMethod("onSolve", String::class.java).apply { isAccessible = true }.invoke(bridge, "cap-ok")
        settle()
    }

    /**
     * Only the latest toast is read, so each check sees the message of the most recent action that
     * showed one.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Runs the block under the state's monitor, so it reads the state without interleaving with
     * updates.
     */
    private fun server(block: (com.fenvezo.beichat.stub.State) -> Unit) = synchronized(Backend.server.state) { block(Backend.server.state) }

    private fun lastCode(email: String): String? {
        var code: String? = null
        // Holds the last code sent to each address and is null until one is sent.
        server { code = it.lastCodes[email] }
        return code
    }

    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    // ---- the jobs ----

    @Test
    fun savedAccountsSwitchRemoveAndAdd() {
        val other = Backend.register("Other")
        val third = Backend.register("Third")
        // All three accounts are saved, with me signed in last.
        launch(other, third)
        tap("切换账号")
        assertEquals(3, activity.accountsState.size)

        // Removes Third through the icon button in its row.
        tapIconBeside("Third")
        assertEquals(listOf(me.id, other.id), SessionStore(app).savedAccounts().map { it.userId })

        tap("添加或登录其他账号")
        val add = nextStarted()!!
        assertEquals(AuthActivity::class.java.name, add.component!!.className)
        assertTrue(add.getBooleanExtra("extra_switch_account", false))

        // Tapping a saved account switches to its stored token and restarts at MainActivity.
        tap("Other")
        assertEquals(other.id, SessionStore(app).getUserId())
        assertEquals(other.token, SessionStore(app).getAccessToken())
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passwordChangeRejectsMismatchThenSaves() {
        launch()
        tap("修改密码")
        type("输入当前密码", "pass1234")
        type("至少 8 位新密码", "newpass99")
        type("再次输入新密码", "newpass98")
        solveCaptcha()
        tap("保存")
        // The mismatch is caught before any request: the server still holds the old password.
        assertEquals("两次新密码不一致", toast())
        server { assertEquals("pass1234", it.users.getValue(me.id).password) }

        // Fields are now found by their current values rather than by their placeholders.
        type("newpass98", "newpass99")
        type("pass1234", "wrongpass")
        tap("保存")
        // This save reaches the server, so the refusal is awaited instead of being checked at
        // once.
        until("refused") { toast() == "原密码错误" }
        // The refused attempt used up the captcha: saving again asks for a new one.
        tap("保存")
        assertEquals("请先完成人机验证", toast())

        type("wrongpass", "pass1234")
        solveCaptcha()
        tap("保存")
        until("password saved") { toast() == "密码已修改" }
        server { assertEquals("newpass99", it.users.getValue(me.id).password) }
        assertNull(activity.activeSheetState)
    }

    @Test
    fun emailBindNeedsCodeAndSecondCaptcha() {
        launch()
        until("email loaded") { activity.boundEmailState == me.email }
        tap("绑定邮箱")
        // Built from the user id so that the address is unique to this user.
        val newEmail = "new-${me.id}@beichat.test"
        type("输入新的邮箱地址", newEmail)
        solveCaptcha()
        tap("获取验证码")
        until("code sent") { lastCode(newEmail) != null }

        type("6 位数字", lastCode(newEmail)!!)
        tap("保存")
        // Sending the code used up the first captcha, so saving is refused until another one is
        // solved.
        assertEquals("请重新完成人机验证后再保存", toast())

        solveCaptcha()
        tap("保存")
        until("email bound") { activity.boundEmailState == newEmail }
        server { assertEquals(newEmail, it.users.getValue(me.id).email) }
    }

    @Test
    fun devicesListedAndAnotherSignedOut() {
        // A second login to the same account counts as another device; its token is kept to check
        // the revoke.
        val second = Backend.post("api/v1/auth/login/", JSONObject().put("account", me.email).put("password", "pass1234").put("cap_token", "t"))
            .getJSONObject("data").getString("token")
        launch()
        until("devices") { activity.devicesState.size == 2 }
        assertTrue(activity.devicesState.first().isCurrent)
        tap("登录设备管理")
        // node() picks the last 下线 button, which belongs to the other device because the current
        // one is listed first.
        tap("下线")
        until("revoked") { activity.devicesState.size == 1 }
        server { s -> assertFalse(s.sessions.values.any { it.token == second }) }
        assertEquals("已下线该设备", toast())
        assertTrue(SessionStore(app).isLoggedIn())
    }

    @Test
    fun privacyLoadedFromAndSavedToServer() {
        // Turned off on the server before launch, so the screen has to load the value instead of
        // showing a default.
        Backend.post("api/v1/settings/privacy/", JSONObject().put("action", "update").put("allow_id_search", false), me.token)
        launch()
        until("privacy loaded") { !activity.privacyState.allowIdSearch }
        tap("允许陌生人向我发消息")
        // The local flag changes at once, while the server write is awaited next.
        assertFalse(ExtraRepository(app).isPrivacyEnabled("unknown_contact"))
        until("privacy saved") { var v = true; server { v = it.users.getValue(me.id).allowUnknownContact }; !v }
        server { assertFalse(it.users.getValue(me.id).allowIdSearch); assertTrue(it.users.getValue(me.id).allowGroupInvite) }
    }

    @Test
    fun blocklistShownAndUnblocked() {
        val pest = Backend.register("Pest")
        // Blocked through the API before launch, so the list has to come from the server.
        Backend.post("api/v1/settings/blocks/index.php", JSONObject().put("action", "add").put("blocked_user_id", pest.id), me.token)
        launch()
        until("blocks") { activity.blocksState.map { it.userId } == listOf(pest.id) }
        tap("黑名单")
        tap("移出")
        until("unblocked") { activity.blocksState.isEmpty() }
        server { assertTrue(it.blocks[me.id].isNullOrEmpty()) }
    }

    @Test
    fun favouritesShownAndRemoved() {
        Backend.post("api/v1/favorites/index.php", JSONObject().put("action", "add").put("id", "f1").put("content", "keep this"), me.token)
        launch()
        until("favourites") { activity.favoritesState.map { it.id } == listOf("f1") }
        tap("我的收藏")
        // The delete button for a favourite is an icon without text next to its content.
        tapIconBeside("keep this")
        until("removed") { activity.favoritesState.isEmpty() }
        server { assertTrue(it.favorites[me.id].isNullOrEmpty()) }
    }

    @Test
    fun notificationSwitchesAndAppearanceAreKept() {
        launch()
        tap("声音提醒")
        assertFalse(activity.notifySoundState)
        assertFalse(ExtraRepository(app).isNotifyEnabled("sound"))
        assertTrue(ExtraRepository(app).isNotifyEnabled("msg"))

        val appearance = Appearance.get(app)
        // Appearance is shared app state, so the finally block restores it whether or not the
        // assertions pass.
        try {
            tap(DarkMode.Dark.label)
            tap(AvatarShape.Cookie.label)
            tap("主题与玻璃")
            tap("松针绿")
            tap(GlassStyle.Frost.label)
            tap(GlassLevel.Clear.label)
            assertEquals(DarkMode.Dark, appearance.darkMode)
            assertEquals(AvatarShape.Cookie, appearance.avatarShape)
            assertEquals(160f, appearance.seed)
            assertEquals(GlassStyle.Frost, appearance.glassStyle)
            assertEquals(GlassLevel.Clear, appearance.glass)
        } finally {
            appearance.updateDark(DarkMode.System); appearance.updateAvatarShape(AvatarShape.Circle); appearance.updateSeed(262f)
            appearance.updateGlassStyle(GlassStyle.Liquid); appearance.updateGlass(GlassLevel.Standard)
        }
    }

    @Test
    fun cacheAndLocalChatHistoryCleared() {
        // 2048 bytes, which formatSize shows as "2.0 KB".
        File(app.cacheDir, "voice_1.m4a").writeBytes(ByteArray(2048))
        // Seeds one local thread so that clearing has something to remove.
        LocalStore(app, me.id).upsertThread(HomeChatItem(id = 9, isGroup = false, title = "Ann", subtitle = "hi",
            avatarUrl = null, time = "", peerId = 9, lastSeq = 1), unread = 1, pinned = false, muted = false)
        launch()
        assertEquals("2.0 KB", activity.formatSize(activity.cacheBytesState))
        tap("清理图片与语音缓存")
        assertEquals(0L, activity.cacheBytesState)
        assertFalse(File(app.cacheDir, "voice_1.m4a").exists())

        tap("清空本地聊天记录")
        // The first tap only asks for confirmation, so the history is still there until 清空 is
        // tapped.
        assertEquals(1, LocalStore(app, me.id).allThreads().size)
        tap("清空")
        assertTrue(LocalStore(app, me.id).allThreads().isEmpty())

        tap("关于北辽")
        // node() fails when the text is missing, so this line is itself the assertion.
        node("版本 v2.4.6")
        tap("关闭")
        assertNull(activity.activeSheetState)
    }

    @Test
    fun deactivationWaitsForCountdownCodeAndCaptcha() {
        launch()
        until("email loaded") { activity.boundEmailState == me.email }
        tap("注销账号")
        assertTrue(activity.deactivateCountdown > 0)
        // An earlier code may already exist for this address, so the wait below looks for a
        // different one.
        val registerCode = lastCode(me.email)
        solveCaptcha()
        tap("获取验证码")
        until("code sent") { lastCode(me.email) != registerCode }
        type("6 位数字", lastCode(me.email)!!)
        // 80 settles of 50 ms advance the paused clock by 4000 ms, enough for the countdown to
        // reach 0.
        settle(80)
        assertEquals(0, activity.deactivateCountdown)
        tap("确认注销")
        assertEquals("请先完成人机验证", toast())

        solveCaptcha()
        tap("确认注销")
        until("deactivated") { activity.isFinishing }
        server { assertTrue(it.users.getValue(me.id).deactivated) }
        assertFalse(SessionStore(app).isLoggedIn())
        // Deactivation also drops the account from the saved list, unlike logout below.
        assertTrue(SessionStore(app).savedAccounts().none { it.userId == me.id })
        assertEquals(AuthActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun logOutKeepsSavedAccounts() {
        launch()
        tap("退出登录")
        val store = SessionStore(app)
        assertFalse(store.isLoggedIn())
        // Logout clears the active session but keeps the account among the saved ones.
        assertEquals(listOf(me.id), store.savedAccounts().map { it.userId })
        assertEquals(AuthActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
