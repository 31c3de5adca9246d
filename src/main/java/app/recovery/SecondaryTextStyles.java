package app.recovery;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SecondaryTextStyles {
    /**
     * Single shared ComposableLambdaImpl wrapping EMPTY_B, which never draws anything.
     */
    public static final ComposableLambdaImpl content = new ComposableLambdaImpl(-515854064, false, ComposableLambdas.EMPTY_B);
}
