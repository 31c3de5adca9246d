/*
 * Shared single Destination labelled Holidays. Its selectability and visibility both come from
 * DestinationDefaults given this object, and its equality goes by type.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class HolidaysSection implements Destination {
    public static final HolidaysSection instance = new HolidaysSection();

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
        // Any HolidaysSection equals any other, matching the constant hashCode, so equal objects
        // always hash alike.
        if (!(other instanceof HolidaysSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -332103287;
    }

    @Override
    public final String toString() {
        return "Holidays";
    }
}
