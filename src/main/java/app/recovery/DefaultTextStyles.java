package app.recovery;

public abstract class DefaultTextStyles {
    /**
     * Single shared b0.a_2 wrapping EMPTY_A, which never draws anything.
     */
    public static final b0.a_2 content = new b0.a_2(367198447, ComposableLambdas.EMPTY_A, false);
}
