package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.AmbientPage

/**
 * The blur source of the page's GlassBox: the ambient background with the feed on it.
 */
internal class SpaceGlassBoxContent(
    private val posts: List<SpacePost>,
    private val activity: SpaceActivity,
    private val commentTarget: MutableState<SpacePost?>,
    private val repostTarget: MutableState<SpacePost?>,
    private val manageTarget: MutableState<SpacePost?>,
) {
    @Composable
    operator fun invoke(glassBox: BoxScope, hazeMod: Modifier) {
        // hazeMod marks the page as the blur source for the glass parts drawn above it.
        AmbientPage(hazeMod) {
            with(SpaceFeedContent(posts, activity, commentTarget, repostTarget, manageTarget)) { invoke() }
        }
    }
}
