package me.galvoza.calendar.core;

/**
 * Single-instance holder; DOMAIN and FORMAT are private constants of this class.
 */
public final class OwnColor {
    private static final String DOMAIN = "sample-app/own-color/v1";
    private static final byte FORMAT = 1;
    public static final OwnColor INSTANCE = new OwnColor();

    private OwnColor() {}
}
