/*
 * Creates content once, at class initialisation, as a b0.a_2 around
 * SecondaryContentLambda.INSTANCE with 1927128211 and false.
 */
package app.calendar.ui3;

public abstract class SecondaryContentHolder {
    public static final b0.a_2 content;

    static {
        SecondaryContentLambda lambda = SecondaryContentLambda.INSTANCE;
        content = new b0.a_2(1927128211, lambda, false);
    }
}
