package com.fenvezo.beichat.ui.chat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

// Cached composable lambdas used by the chat screen.
public final class ComposableSingletons$ChatComposeKtKt {
    public static final ComposableSingletons$ChatComposeKtKt INSTANCE = new ComposableSingletons$ChatComposeKtKt();

    /**
     * Each lambda is built once at class load and reused. The key must equal the traceEventStart
     * key in the class it wraps.
     */
    public static Function3<BoxScope, Composer, Integer, Unit> lambda_1 = (Function3) ComposableLambdaKt.composableLambdaInstance(2113466402,
            false, ComposableSingletonsChatComposeKtKt1.INSTANCE);

    /**
     * Passing false means the lambda is not tracked, because its body reads no captured values
     * that could change.
     */
    public static Function4<BoxScope, Modifier, Composer, Integer, Unit> lambda_2 = (Function4) ComposableLambdaKt.composableLambdaInstance(513914470,
            false, ComposableSingletonsChatComposeKtKt2.INSTANCE);

    public final Function3<BoxScope, Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    /**
     * lambda_2 places AmbientPage with lambda_1 as its content.
     */
    public final Function4<BoxScope, Modifier, Composer, Integer, Unit> getLambda_2$app_release() {
        return lambda_2;
    }
}
