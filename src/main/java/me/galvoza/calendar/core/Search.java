package me.galvoza.calendar.core;

/**
 * Stateless holder; the private constructor leaves INSTANCE as the only object.
 */
public final class Search {
    public static final Search INSTANCE = new Search();

    private Search() {}
}
