/*
 * Stateless singleton Destination. equals accepts any Settings, hashCode is a fixed constant,
 * toString returns "Settings", and the selectable and visible flags come from DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Settings implements Destination {
    public static final Settings INSTANCE = new Settings();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Settings;
    }

    public int hashCode() {
        return 1613191825;
    }

    public String toString() {
        return "Settings";
    }

    @Override
    public boolean isSelectable() {
        return DestinationDefaults.isSelectable(this);
    }

    @Override
    public boolean isVisible() {
        return DestinationDefaults.isVisible(this);
    }
}
