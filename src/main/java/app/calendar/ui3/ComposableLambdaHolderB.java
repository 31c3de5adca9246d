package app.calendar.ui3;

/**
 * Holds one b0.a_2, built once at class initialization around ComposeSlotLambda.formRowContent.
 */
public abstract class ComposableLambdaHolderB {
    public static final b0.a_2 lambda =
            new b0.a_2(846981467, ComposeSlotLambda.formRowContent, false);
}
