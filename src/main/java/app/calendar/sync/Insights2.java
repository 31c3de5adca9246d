/*
 * Stateless singleton Destination. equals accepts any Insights2, hashCode is a fixed constant
 * consistent with that, and toString gives "Insights". Both flags come from DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Insights2 implements Destination {
    public static final Insights2 INSTANCE = new Insights2();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Insights2;
    }

    public int hashCode() {
        return 723703369;
    }

    public String toString() {
        return "Insights";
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
