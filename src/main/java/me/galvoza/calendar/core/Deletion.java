package me.galvoza.calendar.core;

/**
 * Stateless holder; the private constructor leaves INSTANCE as the only object.
 */
public final class Deletion {
    public static final Deletion INSTANCE = new Deletion();

    private Deletion() {}
}
