package app.recovery;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DefaultTextStyles {
    /**
     * Single shared ComposableLambdaImpl wrapping EMPTY_A, which never draws anything.
     */
    public static final ComposableLambdaImpl content = new ComposableLambdaImpl(367198447, false, ComposableLambdas.EMPTY_A);
}
