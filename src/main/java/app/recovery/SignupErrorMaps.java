/*
 * Builds two lookup tables that turn a Signup enum constant's ordinal into a small case number,
 * for switching on Signup.Form.Missing and Signup.PasswordGap values. Each array is sized to its
 * enum's value count and filled once, when the class is first initialised. Listed constants get
 * 1-based numbers in listing order; any other constant keeps 0.
 */
package app.recovery;

import me.galvoza.calendar.core.Signup;

public abstract class SignupErrorMaps {
    public static final int[] $SwitchMap$me$galvoza$calendar$core$Signup$Form$Missing;
    public static final int[] $SwitchMap$me$galvoza$calendar$core$Signup$PasswordGap;

    static {
        // Sized from values().length, so every ordinal of the runtime enum is a valid index even
        // if constants are added.
        int[] missing = new int[Signup.Form.Missing.values().length];
        try {
            // Each entry stores the case number at that constant's ordinal: whatever ordinal
            // ADDRESS has, missing[that ordinal] becomes 2.
            missing[Signup.Form.Missing.NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            missing[Signup.Form.Missing.ADDRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            missing[Signup.Form.Missing.PASSWORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            missing[Signup.Form.Missing.REPEATED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            missing[Signup.Form.Missing.MATCH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            missing[Signup.Form.Missing.TERMS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$me$galvoza$calendar$core$Signup$Form$Missing = missing;
        // Same scheme for PasswordGap: TOO_SHORT maps to 1 through NUMBER to 5.
        int[] gaps = new int[Signup.PasswordGap.values().length];
        try {
            gaps[Signup.PasswordGap.TOO_SHORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            gaps[Signup.PasswordGap.TOO_LONG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            gaps[Signup.PasswordGap.UPPERCASE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            gaps[Signup.PasswordGap.LOWERCASE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            gaps[Signup.PasswordGap.NUMBER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$me$galvoza$calendar$core$Signup$PasswordGap = gaps;
    }
}
