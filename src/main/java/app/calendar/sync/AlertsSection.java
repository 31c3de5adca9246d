package app.calendar.sync;

import calendar.ui.Destinations;

/**
 * Singleton destination with the label "Alerts".
 */
public final class AlertsSection implements Destination {
    public static final AlertsSection instance = new AlertsSection();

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
        // Every AlertsSection counts as equal to the singleton.
        if (this == other) return true;
        if (!(other instanceof AlertsSection)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value keeps the hash consistent with equals for any instance.
        return 2115830917;
    }

    @Override
    public final String toString() {
        return "Alerts";
    }
}
