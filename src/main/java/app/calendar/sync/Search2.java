/*
 * Singleton Destination that ActionRunner2 hands to updateSyncState. Any Search2 equals any other,
 * hashCode is a constant, toString gives "Search", and both flags defer to DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Search2 implements Destination {
    public static final Search2 INSTANCE = new Search2();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Search2;
    }

    public int hashCode() {
        return -1670396010;
    }

    public String toString() {
        return "Search";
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
