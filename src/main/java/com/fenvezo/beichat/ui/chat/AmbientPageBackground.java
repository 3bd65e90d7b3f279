/*
 * A Compose content lambda, kept as one shared INSTANCE, that receives a BoxScope and a modifier
 * and renders AmbientPage with the empty content taken from ChatBackgroundLambdas. The boxed
 * invoke unwraps the change flags and hands them to the primitive overload. That overload marks
 * whether the modifier changed and skips the group when the flags allow it. Otherwise it emits
 * AmbientPage between optional trace markers.
 */
package com.fenvezo.beichat.ui.chat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import com.fenvezo.beichat.ui.design.ComponentsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Wraps AmbientPage with emptyContent as its content, passing the given modifier through.
 */
final class AmbientPageBackground implements Function4<BoxScope, Modifier, Composer, Integer, Unit> {
    public static final AmbientPageBackground INSTANCE = new AmbientPageBackground();

    @Override
    public Unit invoke(BoxScope scope, Modifier hazeMod, Composer composer, Integer changed) {
        invoke(scope, hazeMod, composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(BoxScope scope, Modifier hazeMod, Composer composer, int changed) {
        // Record whether the modifier changed since the last composition.
        if ((changed & 0x30) == 0) {
            changed |= composer.changed(hazeMod) ? 32 : 16;
        }
        // Skips only when the flags have bits 0x80 and 0x10 set and bit 0x01 clear, and the
        // composer allows skipping; skipToGroupEnd keeps the previous output.
        if ((changed & 0x91) == 0x90 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(513914470, changed, -1,
                    "com.fenvezo.beichat.ui.chat.ComposableSingletons$ChatComposeKtKt.lambda-2.<anonymous> (ChatComposeKt.kt:193)");
        }
        // The shift moves this lambda's modifier flags (0x70) into AmbientPage's first-argument
        // slot (0x0e), and 0x30 is a fixed flag for the content argument. For example, 0x10
        // becomes 0x10 >> 3 & 0xe = 0x02, giving 0x32.
        ComponentsKt.AmbientPage(hazeMod, ChatBackgroundLambdas.INSTANCE.getEmptyContent(),
                composer, changed >> 3 & 0xe | 0x30, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
