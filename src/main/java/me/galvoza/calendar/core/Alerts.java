package me.galvoza.calendar.core;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** Reminder-unit helpers. */
public final class Alerts {
    private Alerts() {}

    /** Largest lead time, in minutes (four weeks). */
    public static final int LONGEST = 40320;

    /** Hour of day at which all-day events alert. */
    private static final int ALL_DAY_HOUR = 9;

    /** Maximum alerts kept on one event. */
    public static final int MOST = 5;

    public static final Alerts INSTANCE = new Alerts();

    private static final List<Integer> UNITS = CollectionsKt.listOf(new Integer[]{1, 60, 1440, 10080});

    /** Minutes per unit, smallest first. */
    public static List<Integer> getUnits() {
        return UNITS;
    }

    /** Splits minutes into a count of the largest unit that divides them evenly. */
    public static Pair<Integer, Integer> toLargestUnit(int minutes) {
        int unit;
        if (minutes > 0) {
            // Starts past the last element, so previous() tries the largest unit first.
            ListIterator<Integer> iterator = UNITS.listIterator(UNITS.size());
            Integer candidate;
            do {
                // Never taken for positive minutes, since the unit 1 divides every value.
                if (!iterator.hasPrevious()) {
                    throw new NoSuchElementException("List contains no element matching the predicate.");
                }
                candidate = iterator.previous();
            } while (minutes % candidate.intValue() != 0);
            unit = candidate.intValue();
        } else {
            unit = 1;
        }
        return new Pair(Integer.valueOf(minutes / unit), Integer.valueOf(unit));
    }
}
