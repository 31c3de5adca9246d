package app.recovery;

public abstract class TertiaryTextStyles {
    /**
     * Single shared b0.a_2 wrapping TITLE, the only one of the three that draws text.
     */
    public static final b0.a_2 content = new b0.a_2(1741232306, ComposableLambdas.TITLE, false);
}
