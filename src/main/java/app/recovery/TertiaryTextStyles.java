package app.recovery;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class TertiaryTextStyles {
    /**
     * Single shared ComposableLambdaImpl wrapping TITLE, the only one of the three that draws text.
     */
    public static final ComposableLambdaImpl content = new ComposableLambdaImpl(1741232306, false, ComposableLambdas.TITLE);
}
