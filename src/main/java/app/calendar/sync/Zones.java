/*
 * Field-less singleton Destination. Every Zones equals every other, hashCode is one constant,
 * toString gives "Zones", and both flags come from DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Zones implements Destination {
    public static final Zones INSTANCE = new Zones();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Zones;
    }

    public int hashCode() {
        return -462751079;
    }

    public String toString() {
        return "Zones";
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
