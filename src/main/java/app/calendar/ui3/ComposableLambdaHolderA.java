package app.calendar.ui3;

/**
 * Holds one b0.a_2, built once at class initialization around ComposeSlotLambda.visibilityContent.
 */
public abstract class ComposableLambdaHolderA {
    public static final b0.a_2 lambda =
            new b0.a_2(-1037085943, ComposeSlotLambda.visibilityContent, false);
}
