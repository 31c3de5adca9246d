/*
 * Shared single Destination labelled Alerts. Its selectability and visibility both come from
 * DestinationDefaults given this object, and its equality goes by type.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class AlertsSection implements Destination {
    public static final AlertsSection instance = new AlertsSection();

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
        // Any AlertsSection equals any other, which matches the constant hashCode, so equal
        // objects always hash alike.
        if (!(other instanceof AlertsSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 2115830917;
    }

    @Override
    public final String toString() {
        return "Alerts";
    }
}
