package app.calendar.sync;

import calendar.ui.Destinations;

/**
 * Singleton destination with the label "Calendars".
 */
public final class CalendarsSection implements Destination {
    public static final CalendarsSection instance = new CalendarsSection();

    @Override
    public final boolean isSelectable() {
        return Destinations.isSelectable(this);
    }

    @Override
    public final boolean isVisible() {
        return Destinations.isVisible(this);
    }

    @Override
    public final boolean equals(Object other) {
        // Every CalendarsSection counts as equal to the singleton.
        if (this == other) return true;
        if (!(other instanceof CalendarsSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value keeps the hash consistent with equals for any instance.
        return 7314503;
    }

    @Override
    public final String toString() {
        return "Calendars";
    }
}
