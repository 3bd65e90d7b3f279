/*
 * Provides a stateless singleton composable lambda that takes a BoxScope, the Composer and the
 * changed flags. The boxed invoke only unboxes the flags and hands them to the int overload. That
 * overload either skips the group or wraps an empty body in a trace start event and a trace end
 * event.
 */
package com.fenvezo.beichat.ui.chat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Content lambda passed to the ambient page. It draws nothing and only emits trace events.
 */
final class EmptyPageContent implements Function3<BoxScope, Composer, Integer, Unit> {
    public static final EmptyPageContent INSTANCE = new EmptyPageContent();

    @Override
    public Unit invoke(BoxScope scope, Composer composer, Integer changed) {
        // Unboxing assumes changed is non-null, since a null Integer would throw a
        // NullPointerException here.
        invoke(scope, composer, changed.intValue());
        return Unit.INSTANCE;
    }

    // Empty content of the ambient page.
    public final void invoke(BoxScope scope, Composer composer, int changed) {
        // Bit 0x1 forces recomposition. The group is skipped only when it is clear, bit 0x10 is
        // set and the composer allows skipping.
        if ((changed & 0x11) == 0x10 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // This key must equal the one given to composableLambdaInstance for emptyContent.
            ComposerKt.traceEventStart(2113466402, changed, -1,
                    "com.fenvezo.beichat.ui.chat.ComposableSingletons$ChatComposeKtKt.lambda-1.<anonymous> (ChatComposeKt.kt:193)");
        }
        // The check is repeated so that an end event is sent only while tracing is on, pairing it
        // with the start event above.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
