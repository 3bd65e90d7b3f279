package com.fenvezo.beichat.testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Reads and drives the Compose screens of an activity (its window and the dialogs shown over it, such
 * as bottom sheets) through their semantics, as a user would: texts, clicks and long clicks.
 */
object Screen {
    /** Lets the main looper run its tasks and Compose its frames; lays out [activity]'s screens, as drawing would. */
    fun settle(activity: Activity? = null) = repeat(6) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4))
        if (activity != null) roots(activity).forEach { it.measureAndLayoutForTest() }
    }

    private fun roots(activity: Activity): List<ViewRootForTest> {
        val views = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView }
        return views.flatMap { composeRoots(it) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity, merged: Boolean): List<SemanticsNode> {
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
        return roots(activity).flatMap {
            walk(if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode)
        }
    }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text and content description on screen, in order. */
    fun texts(activity: Activity): List<String> {
        settle(activity)
        return nodes(activity, merged = false).flatMap { it.labels() }
    }

    /** Clicks the clickable element that holds the text (or description) [label]. */
    fun click(activity: Activity, label: String, long: Boolean = false) {
        settle(activity)
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        val node = nodes(activity, merged = true).lastOrNull { label in it.labels() && it.config.getOrNull(key) != null }
            ?: throw AssertionError("no clickable \"$label\" in ${texts(activity)} (roots ${roots(activity).map { it.view.height }})")
        node.config.getOrNull(key)!!.action!!.invoke()
        settle(activity)
    }
}
