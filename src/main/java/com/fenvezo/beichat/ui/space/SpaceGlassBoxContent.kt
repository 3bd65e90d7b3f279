package com.fenvezo.beichat.ui.space

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.AmbientPage

internal class SpaceGlassBoxContent(
    private val posts: List<SpacePost>,
    private val activity: SpaceActivity,
    private val commentTarget: MutableState<SpacePost?>,
    private val repostTarget: MutableState<SpacePost?>,
    private val manageTarget: MutableState<SpacePost?>,
) : Function4<BoxScope, Modifier, Composer, Int, Unit> {
    override operator fun invoke(glassBox: BoxScope, hazeMod: Modifier, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller leaves hazeMod's bits under 48 unset, ask the composer and record 32 if
        // hazeMod changed or 16 if it did not.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(hazeMod)) 32 else 16)
        }
        // Rerun unless hazeMod is known unchanged and the composer permits skipping. Otherwise the
        // last output stays in place.
        if ((dirty and 145) != 144 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(481662907, dirty, -1, "com.fenvezo.beichat.ui.space.SpaceActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SpaceActivity.kt:131)")
            }
            // hazeMod's bits move down three places into AmbientPage's first slot, so 32 becomes 4
            // and 16 becomes 2. Adding 48 gives 52 or 50.
            AmbientPage(hazeMod, rememberComposableLambda(830870911, true, SpacePostsContent(posts, activity, commentTarget, repostTarget, manageTarget), composer, 54), composer, dirty shr 3 and 14 or 48, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
