package app.recovery;

public abstract class SecondaryTextStyles {
    /**
     * Single shared b0.a_2 wrapping EMPTY_B, which never draws anything.
     */
    public static final b0.a_2 content = new b0.a_2(-515854064, ComposableLambdas.EMPTY_B, false);
}
