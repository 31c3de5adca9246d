/*
 * Creates content once, at class initialisation, as a b0.a_2 around DefaultSettingsLambda.INSTANCE
 * with 310852910 and false.
 */
package app.calendar.ui3;

public abstract class DefaultSettingsHolder {
    public static final b0.a_2 content;

    static {
        DefaultSettingsLambda lambda = DefaultSettingsLambda.INSTANCE;
        content = new b0.a_2(310852910, lambda, false);
    }
}
