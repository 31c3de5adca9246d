/*
 * Shared single Destination labelled Hours. Its selectability and visibility both come from
 * DestinationDefaults given this object, and its equality goes by type.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class HoursSection implements Destination {
    public static final HoursSection instance = new HoursSection();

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
        // Any HoursSection equals any other, matching the constant hashCode, so equal objects
        // always hash alike.
        if (!(other instanceof HoursSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -479367327;
    }

    @Override
    public final String toString() {
        return "Hours";
    }
}
