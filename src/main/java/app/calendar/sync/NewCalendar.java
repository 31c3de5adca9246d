/*
 * Singleton Destination without fields. equals holds for any NewCalendar, hashCode returns one
 * constant, toString yields "NewCalendar", and both flags defer to DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class NewCalendar implements Destination {
    public static final NewCalendar INSTANCE = new NewCalendar();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof NewCalendar;
    }

    public int hashCode() {
        return -886567984;
    }

    public String toString() {
        return "NewCalendar";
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
