package app.calendar.ui3;

/**
 * Builds three b0.a_2 wrappers at class initialization and keeps two of them in fields.
 */
public abstract class ComposableLambdaHolderC {
    public static final b0.a_2 first =
            new b0.a_2(-1222596560, ComposeSlotLambda.emptyRowContent, false);

    static {
        new b0.a_2(-64229555, ComposableBlockRunner.ONE, false);
    }

    public static final b0.a_2 second =
            new b0.a_2(-1450544675, ComposableBlockRunner.ZERO, false);
}
