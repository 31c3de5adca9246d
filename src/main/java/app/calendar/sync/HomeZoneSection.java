/*
 * Shared single Destination labelled HomeZone. Its selectability and visibility both come from
 * DestinationDefaults given this object, and its equality goes by type.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class HomeZoneSection implements Destination {
    public static final HomeZoneSection instance = new HomeZoneSection();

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
        // Any HomeZoneSection equals any other, matching the constant hashCode, so equal objects
        // always hash alike.
        if (!(other instanceof HomeZoneSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -307453031;
    }

    @Override
    public final String toString() {
        return "HomeZone";
    }
}
