/*
 * Drives AddContactActivity under Robolectric against the in-process Backend. Each test registers
 * users, signs in as me, shows the activity on a chosen tab, and reads results from Screen,
 * toasts, started intents and the shadow content resolver. A search sets the private query state
 * directly and then taps 搜索. The QR tests draw a real code with QrCode.encodeBitmap and return it
 * as the result of the picker or camera intent. closeShown runs after each test to close what show
 * opened.
 */
package com.fenvezo.beichat.ui.contact

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import com.fenvezo.beichat.testing.TestUser
import com.fenvezo.beichat.testing.closeShown
import com.fenvezo.beichat.testing.show
import com.fenvezo.beichat.ui.design.QrCode
import com.fenvezo.beichat.ui.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w420dp-h2000dp")
class AddContactActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so every test gets freshly registered accounts on
     * the shared Backend.
     */
    private val me = Backend.register("小北")
    private val other = Backend.register("阿辽")
    private lateinit var activity: AddContactActivity

    @After
    fun close() = closeShown()

    private fun open(tab: Int = AddContactActivity.TAB_SEARCH): Screen {
        Backend.signIn(app, me)
        // Signing in comes before show, so the activity starts with a session already in place.
        activity = show(AddContactActivity::class.java, AddContactActivity.intent(app, tab))
        return Screen(activity)
    }

    /** Types into the search field: what the field's onQueryChange does. */
    private fun search(screen: Screen, query: String) {
        // A property declared with `by` keeps its state in a backing field named with a $delegate
        // suffix; setting that MutableState's value stands in for typing.
        @Suppress("UNCHECKED_CAST")
        val field = AddContactActivity::class.java.getDeclaredField("queryState\$delegate").apply { isAccessible = true }
        (field.get(activity) as MutableState<String>).value = query
        screen.click("搜索")
    }

    @Test
    fun searchFindsAUserAndMistakesLeaveNoResult() {
        val screen = open()
        // A query of only whitespace is rejected with a toast.
        search(screen, "   ")
        assertEquals("请输入北辽号或账号", ShadowToast.getTextOfLatestToast())
        // The spaces around the id check that the query is trimmed before the search.
        search(screen, " ${other.beichatId} ")
        screen.await(other.nickname)
        search(screen, "no-such-user")
        // The search answers asynchronously, so the test waits for the toast before checking that
        // the earlier result is gone.
        Backend.await { ShadowToast.getTextOfLatestToast() == "未找到该用户" }
        // a failed search drops the earlier result
        assertFalse(screen.has(other.nickname))
    }

    @Test
    fun addFriendSendsOneRequest() {
        val screen = open()
        search(screen, other.email)
        screen.await(other.nickname)
        screen.click("加好友")
        Backend.await { ShadowToast.getTextOfLatestToast() == "好友申请已发送" }
        // Server state is read while holding its monitor, as every read of it in these tests does.
        val sent = synchronized(Backend.server.state) { Backend.server.state.requests.values.filter { it.toId == other.id } }
        // Exactly one request, from me, reaches the target.
        assertEquals(listOf(me.id), sent.map { it.fromId })
        screen.click("加好友")
        // A second tap is answered with a toast saying a request was already sent.
        Backend.await { ShadowToast.getTextOfLatestToast() == "已发送过好友申请，请等待对方处理" }
    }

    @Test
    fun tappingAResultOpensTheirProfile() {
        val screen = open()
        search(screen, other.beichatId)
        screen.await(other.nickname)
        screen.click(other.nickname)
        // nextStartedActivity is the intent the activity launched; the user id is read from the
        // extra_user_id long extra, which falls back to 0 when the extra is missing.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, started.component!!.className)
        assertEquals(other.id, started.getLongExtra("extra_user_id", 0))
    }

    private fun codeOf(user: TestUser) = QrCode.encodeBitmap("beichat://add/${user.beichatId}", 480, 0, user.nickname)

    /** Taps [label] and answers the picker or camera it starts with [data]. */
    private fun answer(screen: Screen, label: String, data: Intent) {
        screen.click(label)
        // Returns RESULT_OK and data to the last startActivityForResult intent, as the system
        // picker or camera would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun scanningACodeFromTheAlbumOrAPhotoSearchesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = open(AddContactActivity.TAB_SCAN)
        // The code is PNG-encoded and served from a content URI through the shadow resolver, so
        // the album path reads it the way it would read a gallery image.
        val png = ByteArrayOutputStream().also { codeOf(other).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://gallery.test/images/1")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        answer(screen, "从相册选择", Intent().setData(uri))
        assertEquals("识别成功：北辽号 ${other.beichatId}", ShadowToast.getTextOfLatestToast())
        screen.await(other.nickname)

        val third = Backend.register("北北")
        screen.click("扫北辽码")
        // The photo path gets the bitmap itself in the "data" extra rather than a URI.
        answer(screen, "拍照识别", Intent().putExtra("data", codeOf(third)))
        screen.await(third.nickname)

        screen.click("扫北辽码")
        // An all-white bitmap holds no code, so the scan ends with the failure toast.
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.WHITE) }
        answer(screen, "拍照识别", Intent().putExtra("data", blank))
        assertEquals("未识别到二维码，请确保码面完整清晰、光线充足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myCodeShowsAndSavesToTheGallery() {
        val screen = open(AddContactActivity.TAB_MY_CODE)
        assertTrue(screen.has("北辽号：${me.beichatId}"))
        val gallery = shadowOf(activity.contentResolver)
        val png = ByteArrayOutputStream()
        // The id of the inserted row is not known in advance, so nine candidate image URIs all
        // write to the same stream; whichever one the insert returns, the PNG ends up in png.
        for (id in 1..9) gallery.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$id"), png)
        screen.click("保存至相册")
        // single() also asserts that exactly one image row was inserted.
        val saved = gallery.insertStatements.single().contentValues
        assertEquals("beichat_qr_${me.beichatId}.png", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals("已保存至相册 Pictures/BeiLiao", ShadowToast.getTextOfLatestToast())
        // The saved bytes decode back to my add link, which shows the stored image is a readable
        // code.
        val code = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size())
        assertEquals("beichat://add/${me.beichatId}", QrCode.decodeBitmap(code))
    }

    @Test
    fun copyPutsMyIdOnTheClipboard() {
        val screen = open()
        screen.click("复制北辽号")
        // The !! fails the test if nothing was copied.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(me.beichatId, clip.getItemAt(0).text)
    }
}
