/*
 * Drives Compose screens in Robolectric tests through semantics, not pixels. show and closeShown
 * handle one activity at a time while the choreographer is paused. A Screen collects the Compose
 * roots in the activity's window and in every shown dialog, settles them before each query, and
 * fires semantics actions for taps and typing. Every query calls settle, and every action settles
 * afterwards, so each step sees the composition its previous step produced.
 */
package com.fenvezo.beichat.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Builds and shows an activity with frames paused, so they run only as the clock moves: an endless
 * animation can't keep the looper busy.
 */
fun <A : Activity> show(type: Class<A>, intent: Intent? = null): A {
    // While paused, a frame runs only when the looper clock passes the 16 ms frame delay.
    // idleFor(20) in settle therefore runs about one frame.
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    // Remembered so closeShown can tear down this activity.
    return Robolectric.buildActivity(type, intent).setup().also { shown = it }.get()
}

private var shown: ActivityController<*>? = null

/**
 * Destroys the shown activity and runs the frames it left pending (for the tests' @After): Compose's
 * main dispatcher outlives a test, and a frame of it left unrun stalls every later test's recompositions.
 */
fun closeShown() {
    // Lifecycle calls go in Android's order; the safe calls make this do nothing when no activity
    // is shown.
    shown?.pause()?.stop()?.destroy()
    shown = null
    // 100 ms of clock runs about six pending 16 ms frames.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/**
 * Reads and drives the Compose screens of an activity (its window and the dialogs shown over it, such
 * as bottom sheets) through their semantics, as a user's taps and typing do. A click takes the first
 * matching node, or the last with [pickLast].
 */
class Screen(private val activity: Activity, private val pickLast: Boolean = false) {
    /** Runs a few frames, then measures and lays out (Robolectric draws nothing, where Compose would). */
    fun settle() = repeat(3) {
        // Each of the three rounds moves the clock 20 ms, running a frame. State changed in one
        // round's frame is then recomposed and laid out in the next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Without this, Robolectric never measures the Compose views, so their semantics bounds
        // and children would be stale.
        roots().forEach { it.measureAndLayoutForTest() }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Dialog windows are added, so bottom sheets and other dialogs are searched as well as the
     * activity.
     */
    private fun windows() = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }

    /**
     * Compose's host views implement ViewRootForTest, so this keeps only the Compose roots.
     */
    private fun roots(): List<ViewRootForTest> = windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()

    /** The nodes of every screen, after [settle]; merged as a user sees them, or each element apart. */
    fun nodes(merged: Boolean = true): List<SemanticsNode> {
        settle()
        // Merged nodes fold the text of a clickable's descendants into the clickable, as
        // accessibility services see it. Unmerged nodes keep every element apart.
        return roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }
    }

    /**
     * Text and content description are lists; EditableText is a field's current value.
     */
    private fun SemanticsNode.labels(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text, field value and content description on screen, in order. */
    fun texts(merged: Boolean = false): List<String> = nodes(merged).flatMap { it.labels() }

    /**
     * Substring match on merged texts, so "58s" is found inside a longer countdown label.
     */
    fun has(text: String): Boolean = texts(merged = true).any { it.contains(text) }

    fun await(text: String) = try {
        Backend.await { has(text) }
    } catch (e: AssertionError) {
        // On timeout, the failure reports everything on screen and the latest toast.
        throw AssertionError("\"$text\" not shown; shown: ${texts()}; last toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    private fun List<SemanticsNode>.pick(what: String, match: (SemanticsNode) -> Boolean): SemanticsNode =
        (if (pickLast) lastOrNull(match) else firstOrNull(match)) ?: throw AssertionError("no $what in ${texts()}")

    /** Taps (or long-taps) the clickable labelled [text]; with [within], the one inside the clickable card showing that text. */
    fun click(text: String, within: String? = null, long: Boolean = false) {
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        val all = nodes()
        // Labels are compared for equality, not substring. With within, the search narrows to the
        // direct children of the first clickable whose own label is within.
        val scope = if (within == null) all else all.pick("card \"$within\"") { n -> SemanticsActions.OnClick in n.config && within in n.labels() }.children
        // The action's Boolean result is ignored. settle then composes whatever the tap changed.
        scope.pick("clickable \"$text\"") { n -> key in n.config && text in n.labels() }.config[key].action!!.invoke()
        settle()
    }

    /** Clicks the first clickable child (e.g. an icon button) of the clickable node that shows [text]. */
    fun clickInside(text: String) {
        val isButton = { n: SemanticsNode -> SemanticsActions.OnClick in n.config }
        // The parent must be clickable, carry the label, and have a clickable child. Its first
        // clickable child, such as a remove icon, is tapped.
        nodes().pick("button inside \"$text\"") { n -> isButton(n) && text in n.labels() && n.children.any(isButton) }
            .children.first(isButton).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types into the text field that shows [hint] (its placeholder while empty, else its value). */
    fun type(hint: String, value: String) {
        // An empty field is found by its placeholder text, a filled one by its value. A field
        // typed into once is later addressed by what it holds.
        nodes().pick("field \"$hint\"") { n -> SemanticsActions.SetText in n.config && hint in n.labels() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /**
     * Exact equality against a field's value, unlike has.
     */
    fun hasField(value: String): Boolean = nodes().any { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == value }

    /** The verification widget's JS bridge hands over a token, as the loaded widget would. */
    fun solveCaptcha(token: String = "cap-ok") {
        settle()
        // Takes the last WebView in the activity's own window, not in dialogs, and the object
        // registered as its CapBridge interface.
        val bridge = shadowOf(views(activity.window.decorView).filterIsInstance<WebView>().last()).getJavascriptInterface("CapBridge")
        // Called by reflection, as the widget's script would call the bridge, which hands the
        // token to the form.
        bridge.javaClass.getMethod("onSolve", String::class.java).invoke(bridge, token)
        settle()
    }
}
