package com.fenvezo.beichat.ui.chat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

// Cached composable lambdas used by the chat screen.
public final class ChatBackgroundLambdas {
    public static final ChatBackgroundLambdas INSTANCE = new ChatBackgroundLambdas();

    /**
     * Each lambda is built once at class load and reused. The key must equal the traceEventStart
     * key in the class it wraps.
     */
    public static Function3<BoxScope, Composer, Integer, Unit> emptyContent = (Function3) ComposableLambdaKt.composableLambdaInstance(2113466402,
            false, EmptyPageContent.INSTANCE);

    /**
     * Passing false means the lambda is not tracked, because its body reads no captured values
     * that could change.
     */
    public static Function4<BoxScope, Modifier, Composer, Integer, Unit> ambientPage = (Function4) ComposableLambdaKt.composableLambdaInstance(513914470,
            false, AmbientPageBackground.INSTANCE);

    public final Function3<BoxScope, Composer, Integer, Unit> getEmptyContent() {
        return emptyContent;
    }

    /**
     * ambientPage places AmbientPage with emptyContent as its content.
     */
    public final Function4<BoxScope, Modifier, Composer, Integer, Unit> getAmbientPage() {
        return ambientPage;
    }
}
