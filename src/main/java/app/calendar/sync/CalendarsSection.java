/*
 * Shared single Destination labelled Calendars. Its selectability and visibility both come from
 * DestinationDefaults given this object, and its equality goes by type.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class CalendarsSection implements Destination {
    public static final CalendarsSection instance = new CalendarsSection();

    @Override
    public final boolean isSelectable() {
        return DestinationDefaults.isSelectable(this);
    }

    @Override
    public final boolean isVisible() {
        return DestinationDefaults.isVisible(this);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Any CalendarsSection equals any other, matching the constant hashCode, so equal objects
        // always hash alike.
        if (!(other instanceof CalendarsSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 7314503;
    }

    @Override
    public final String toString() {
        return "Calendars";
    }
}
