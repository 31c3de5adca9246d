package me.galvoza.calendar.core;

import shared.StringResources;

import java.time.Instant;
import java.util.Comparator;

/** Orders agenda items by how far their start lies from a fixed instant. */
public final class Search$find$$inlined$sortedBy$1<T> implements Comparator {
    final Instant getNow$1;

    public Search$find$$inlined$sortedBy$1(final Instant now) {
        this.getNow$1 = now;
    }

    @Override
    public final int compare(final Object first, final Object second) {
        // Distance is absolute seconds, so an item one hour before now ranks equal to one an hour
        // after; sub-second parts are ignored.
        return StringResources.compareValues(
            Math.abs(((AgendaItem) first).getStart().getEpochSecond() - this.getNow$1.getEpochSecond()),
            Math.abs(((AgendaItem) second).getStart().getEpochSecond() - this.getNow$1.getEpochSecond()));
    }
}
