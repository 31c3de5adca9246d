package me.galvoza.calendar.core;

import kotlin.comparisons.ComparisonsKt;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stateless holder; the private constructor leaves INSTANCE as the only object.
 */
public final class Search {
    public static final Search INSTANCE = new Search();

    private Search() {}

    /** Orders agenda items by how far their start lies from a fixed instant. */
    private static Comparator<AgendaItem> byDistanceFrom(final Instant now) {
        // Distance is absolute seconds, so an item one hour before now ranks equal to one an hour
        // after; sub-second parts are ignored.
        return (first, second) -> ComparisonsKt.compareValues(
            Math.abs(first.getStart().getEpochSecond() - now.getEpochSecond()),
            Math.abs(second.getStart().getEpochSecond() - now.getEpochSecond()));
    }

    /**
     * Orders agenda items by start instant, earliest first.
     */
    private static final Comparator<AgendaItem> BY_START =
        (first, second) -> ComparisonsKt.compareValues(first.getStart(), second.getStart());

    /**
     * The items whose title contains the query (trimmed, ignoring case), one per event: the
     * occurrence nearest to now. Earliest start first; empty for a blank query.
     */
    public static List<AgendaItem> find(final List<AgendaItem> items, final String query, final Instant now) {
        final String needle = query.trim().toLowerCase(Locale.ROOT);
        final List<AgendaItem> found = new ArrayList<>();
        if (needle.isEmpty()) {
            return found;
        }
        final List<AgendaItem> matches = new ArrayList<>();
        for (final AgendaItem item : items) {
            if (item.getTitle().toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(item);
            }
        }
        matches.sort(byDistanceFrom(now));
        final Set<String> events = new HashSet<>();
        for (final AgendaItem item : matches) {
            if (events.add(item.getEventId())) {
                found.add(item);
            }
        }
        found.sort(BY_START);
        return found;
    }

    /** The items that have not ended by now (an end at now still counts), earliest start first. */
    public static List<AgendaItem> next(final List<AgendaItem> items, final Instant now) {
        final List<AgendaItem> upcoming = new ArrayList<>();
        for (final AgendaItem item : items) {
            if (!item.getEnd().isBefore(now)) {
                upcoming.add(item);
            }
        }
        upcoming.sort(BY_START);
        return upcoming;
    }
}
