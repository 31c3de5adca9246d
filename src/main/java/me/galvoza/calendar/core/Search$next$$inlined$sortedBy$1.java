package me.galvoza.calendar.core;

import shared.StringResources;

import java.util.Comparator;

/**
 * Earliest start first, the same ordering as the find comparator by start.
 */
public final class Search$next$$inlined$sortedBy$1<T> implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        return StringResources.compareValues(((AgendaItem) first).getStart(), ((AgendaItem) second).getStart());
    }
}
