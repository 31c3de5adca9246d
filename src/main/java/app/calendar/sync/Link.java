/*
 * Singleton Destination with no state. Every Link equals every other, hashCode is constant,
 * toString is "Link", and selectability and visibility are delegated to DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Link implements Destination {
    public static final Link INSTANCE = new Link();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Link;
    }

    public int hashCode() {
        return -153897624;
    }

    public String toString() {
        return "Link";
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
