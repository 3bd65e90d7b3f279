/*
 * Tests the dress-up market screen against the in-process Backend. It drives DressupMarketActivity
 * mostly through its public state and methods rather than taps: packages, selectedCategory,
 * useOrUnequip, equipNow, the creator fields and publish. Results are checked in three places: the
 * activity state, ExtraRepository's local equipped cache, and the stub server's equipped map and
 * dressups. The helpers build the activity by hand so a category can be set before first
 * composition, and they force layout so preview WebViews exist. auditCodeRefusals checks the
 * auditor on its own.
 */
package com.fenvezo.beichat.ui.dressup

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import com.fenvezo.beichat.data.extra.ExtraRepository
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.TestUser
import org.json.JSONObject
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

@RunWith(RobolectricTestRunner::class)
class DressupMarketActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the market; a [category] chosen before the screen is first composed is what it shows. */
    private fun open(category: String? = null): DressupMarketActivity {
        // The activity is only created at this point, so a category can still be set before start
        // composes the list.
        val controller = Robolectric.buildActivity(DressupMarketActivity::class.java, DressupMarketActivity.intent(app)).create()
        category?.let { controller.get().selectedCategory = it }
        // The remaining lifecycle steps bring the activity to resumed and visible.
        return controller.start().postCreate(null).resume().visible().get()
    }

    /** The sandboxes showing [snippet] once the list is laid out (Robolectric draws nothing, so layout is asked for). */
    private fun sandboxesShowing(activity: DressupMarketActivity, snippet: String): List<WebView> {
        // Each Compose root is measured and laid out first; the view tree is then walked again,
        // because layout can add views.
        allViews(activity.window.decorView).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
        return allViews(activity.window.decorView).filterIsInstance<WebView>()
            .filter { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains(snippet) == true }
    }

    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()


    /**
     * Copies the user's equipped map under the state lock, so later server changes do not alter
     * it; the map is empty when nothing is equipped.
     */
    private fun equippedOnServer(user: TestUser) = synchronized(Backend.server.state) { HashMap(Backend.server.state.equipped[user.id].orEmpty()) }

    @Test
    fun browsePreviewAndEquip() {
        val me = Backend.register("我")
        val other = Backend.register("别人")
        // Another user publishes a package, so the test can see a package that exists only on the
        // server join the cached list.
        Backend.post(
            "api/v1/dressup/index.php",
            JSONObject().put("action", "publish").put("id", "usr_remote_${other.id}").put("title", "远端头像框").put("category", "frame"),
            other.token,
        )
        Backend.signIn(app, me)
        val activity = open()
        // The cached seeds show at once; the server's list is merged in when it answers.
        assertTrue(activity.packages.any { it.id == "pkg_aurora_glass" })
        Backend.await { activity.packages.any { it.id == "usr_remote_${other.id}" } }

        // The list starts with every category; choosing one brings its packages up, and a dynamic one is
        // previewed in a sandboxed WebView.
        val badge = activity.packages.first { it.id == "pkg_badge_cookie" }
        // With no category chosen, the badge has no preview among the laid-out views.
        assertTrue(sandboxesShowing(activity, badge.htmlSnippet).isEmpty())
        // A second activity opened on the badge category does show it.
        val badges = open("badge")
        val web = sandboxesShowing(badges, badge.htmlSnippet).single()
        assertEquals("about:blank", shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
        assertFalse(web.settings.javaScriptEnabled)

        // A dynamic package asks first; nothing is equipped until the warning is confirmed.
        val dynamic = activity.packages.first { it.id == "pkg_aurora_glass" }
        // For a dynamic package, useOrUnequip only sets warningTarget, and the cache stays empty.
        activity.useOrUnequip(dynamic)
        assertEquals(dynamic, activity.warningTarget)
        assertNull(ExtraRepository(app).cachedEquipped().themeId)
        // Confirming the warning is simulated by clearing it and calling equipNow, whose callback
        // stores the new equipped set.
        activity.warningTarget = null
        activity.equipNow(dynamic.category, dynamic.id) { activity.equipped = it }
        Backend.await { activity.isEquipped(dynamic) }
        assertEquals("pkg_aurora_glass", equippedOnServer(me)["theme"])

        // Static frame and bubble are equipped at once; they are what my avatar and messages show.
        val frame = activity.packages.first { it.id == "pkg_frame_gold" }
        val bubble = activity.packages.first { it.id == "pkg_bubble_nebula" }
        // Two static packages are equipped one after the other without waiting in between.
        activity.useOrUnequip(frame)
        activity.useOrUnequip(bubble)
        Backend.await { activity.isEquipped(frame) && activity.isEquipped(bubble) }
        assertEquals("pkg_frame_gold", ExtraRepository(app).cachedEquipped().frameId)
        assertEquals("pkg_bubble_nebula", ExtraRepository(app).cachedEquipped().bubbleId)
        // Either answer refreshes both from the local cache, so the other request may still be on its way.
        Backend.await { equippedOnServer(me)["frame"] == "pkg_frame_gold" }

        // Using an equipped package again takes it off.
        activity.useOrUnequip(frame)
        Backend.await { !activity.isEquipped(frame) }
        // Taking the frame off clears it from both the local cache and the server's map.
        assertNull(ExtraRepository(app).cachedEquipped().frameId)
        assertNull(equippedOnServer(me)["frame"])
    }

    @Test
    fun publishMyPackageAndTakeItOffline() {
        val me = Backend.register("创作者")
        Backend.signIn(app, me)
        val activity = open()
        activity.openCreatorSheet()
        // An empty title fails locally with a message.
        activity.creatorTitle = ""
        activity.publish()
        assertEquals("请填写名称", activity.creatorError)

        // The audit refuses script that reaches the network; nothing is sent.
        activity.creatorTitle = "我的流光气泡"
        activity.creatorCategory = "bubble"
        activity.creatorHtml = "<div>hi</div><script>fetch('/x')</script>"
        activity.publish()
        // The message names the pattern that matched; the sheet stays open and nothing is
        // published.
        assertEquals("包含受限接口或外部链接 (fetch()", activity.creatorError)
        assertTrue(activity.showCreatorSheet)
        // mine lists the server's dressup records authored by me, read under the lock.
        val mine = { synchronized(Backend.server.state) { Backend.server.state.dressups.values.filter { it.optLong("author_id") == me.id } } }
        assertTrue(mine().isEmpty())

        activity.creatorHtml = "<div class=\"box\">流光</div>"
        activity.publish()
        Backend.await { !activity.showCreatorSheet }
        val published = mine().single()
        assertEquals("我的流光气泡", published.getString("title"))
        // The published package is stored as dynamic and appears in the activity's list, where
        // isOwn marks it as mine.
        assertTrue(published.getBoolean("is_dynamic"))
        val pkg = activity.packages.first { it.id == published.getString("id") }
        assertTrue(activity.isOwn(pkg))

        activity.equipNow(pkg.category, pkg.id) { activity.equipped = it }
        Backend.await { activity.isEquipped(pkg) }
        // Unpublishing removes the package from the list, marks the server record offline without
        // deleting it, and clears the bubble it was equipped as from the cache.
        activity.unpublish(pkg)
        Backend.await { activity.packages.none { it.id == pkg.id } }
        assertFalse(mine().single().getBoolean("is_online"))
        assertNull(ExtraRepository(app).cachedEquipped().bubbleId)
        assertFalse(activity.isEquipped(pkg))
    }

    @Test
    fun auditCodeRefusals() {
        // Plain HTML and CSS with nothing restricted give null.
        assertNull(ExtraRepository.auditCode("<div class=\"box\">ok</div>", "body{color:#fff}"))
        // Checked case-insensitively, across HTML, CSS and JS alike.
        assertEquals("包含受限接口或外部链接 (xmlhttprequest)", ExtraRepository.auditCode("<div></div>", "", "new XMLHttpRequest()"))
        // An uppercase scheme inside a CSS url is still caught.
        assertEquals("包含受限接口或外部链接 (https://)", ExtraRepository.auditCode("", "body{background:url(HTTPS://x/a.png)}"))
        assertEquals("包含受限接口或外部链接 (onerror=)", ExtraRepository.auditCode("<img onerror=alert(1)>"))
        // Whitespace inside a call or attribute does not get it past.
        assertEquals("包含受限接口或外部链接 (fetch()", ExtraRepository.auditCode("", "", "fetch ('/x')"))
        assertEquals("包含受限接口或外部链接 (onerror=)", ExtraRepository.auditCode("<img onerror = alert(1)>"))
        // Size is checked as well: 16001 characters of plain text, with no restricted pattern in
        // them, get the size message.
        assertEquals("代码体积不能超过 16KB", ExtraRepository.auditCode("a".repeat(16001)))
    }
}
