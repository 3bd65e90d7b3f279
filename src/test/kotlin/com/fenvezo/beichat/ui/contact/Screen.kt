package com.fenvezo.beichat.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.fenvezo.beichat.testing.Backend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Builds and shows an activity with frames paused, so they run only as the clock moves: an endless
 * animation can't keep the looper busy.
 */
fun <A : Activity> show(type: Class<A>, intent: Intent? = null): A {
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    return Robolectric.buildActivity(type, intent).setup().also { shown = it }.get()
}

private var shown: ActivityController<*>? = null

/**
 * Destroys the shown activity and runs the frames it left pending (for the tests' @After): Compose's
 * main dispatcher outlives a test, and a frame of it left unrun stalls every later test's recompositions.
 */
fun closeShown() {
    shown?.pause()?.stop()?.destroy()
    shown = null
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** Reads and drives an activity's Compose screen through its semantics, as a user's taps and typing do. */
class Screen(private val activity: Activity) {
    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /** Runs a few frames, then measures and lays out (Robolectric draws nothing, where Compose would), then reads. */
    private fun nodes(): List<SemanticsNode> {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            root(activity.window.decorView)?.measureAndLayoutForTest()
        }
        return root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun has(text: String) = nodes().any { n -> n.texts().any { it.contains(text) } }

    fun await(text: String) = try {
        Backend.await { has(text) }
    } catch (e: AssertionError) {
        throw AssertionError("\"$text\" not shown; shown: ${nodes().flatMap { it.texts() }}; last toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** Taps the clickable labelled [text]; with [within], the one inside the clickable card showing that text. */
    fun click(text: String, within: String? = null) {
        val all = nodes()
        val scope = if (within == null) all else all.first { n -> SemanticsActions.OnClick in n.config && within in n.texts() }.children
        scope.first { n -> SemanticsActions.OnClick in n.config && text in n.texts() }.config[SemanticsActions.OnClick].action!!()
        nodes()
    }
}
