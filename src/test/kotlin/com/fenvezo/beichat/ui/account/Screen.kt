package com.fenvezo.beichat.ui.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Taps and types on an activity's Compose content through its semantics, as a user would. */
class Screen(private val activity: Activity) {
    /** Lets Compose run a few frames (recomposition waits for the choreographer). */
    fun frame() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun allViews(v: View = activity.window.decorView): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    private inline fun <reified T> views(): List<T> = allViews().filterIsInstance<T>()

    fun nodes(): List<SemanticsNode> = views<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun shows(text: String): Boolean = frame().let { nodes().any { n -> n.texts().any { it.contains(text) } } }

    private fun node(what: String, match: (SemanticsNode) -> Boolean): SemanticsNode {
        frame()
        return nodes().firstOrNull(match)
            ?: throw AssertionError("no node $what among ${nodes().map { it.texts() }}")
    }

    fun clickable(text: String) = node("clickable '$text'") { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null && text in n.texts()
    }

    fun click(text: String) {
        clickable(text).config[SemanticsActions.OnClick].action!!.invoke()
        frame()
    }

    /** Clicks the first clickable child (e.g. an icon button) of the clickable node that shows [text]. */
    fun clickInside(text: String) {
        val isButton = { n: SemanticsNode -> n.config.getOrNull(SemanticsActions.OnClick) != null }
        node("button inside '$text'") { n -> isButton(n) && text in n.texts() && n.children.any(isButton) }
            .children.first(isButton).config[SemanticsActions.OnClick].action!!.invoke()
        frame()
    }

    /** Types into the text field that shows [hint] (its placeholder while empty). */
    fun type(hint: String, value: String) {
        node("field '$hint'") { n -> n.config.getOrNull(SemanticsActions.SetText) != null && hint in n.texts() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        frame()
    }

    fun hasField(value: String): Boolean =
        frame().let { nodes().any { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == value } }

    /** The verification widget's JS bridge hands over a token, as the loaded widget would. */
    fun solveCaptcha(token: String = "cap-ok") {
        frame()
        val bridge = shadowOf(views<WebView>().last()).getJavascriptInterface("CapBridge")
        bridge.javaClass.getMethod("onSolve", String::class.java).invoke(bridge, token)
        frame()
    }
}
