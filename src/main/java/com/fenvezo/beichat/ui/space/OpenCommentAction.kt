/*
 * Sets the shared comment target to one post when invoked, so the page can open that post's
 * comment sheet.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.data.space.SpacePost

internal class OpenCommentAction(
    private val commentTarget: MutableState<SpacePost?>,
    private val post: SpacePost,
) : () -> Unit {
    override fun invoke() { commentTarget.value = post }
}
