package me.galvoza.calendar.core;

import shared.StringResources;

import java.util.Comparator;

/**
 * Orders agenda items by start instant, earliest first.
 */
public final class Search$find$$inlined$sortedBy$2<T> implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        return StringResources.compareValues(((AgendaItem) first).getStart(), ((AgendaItem) second).getStart());
    }
}
