/*
 * Field-less singleton Destination. Any Order equals any other, hashCode is a constant, toString
 * returns "Order", and the selectable and visible flags are taken from DestinationDefaults.
 */
package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Order implements Destination {
    public static final Order INSTANCE = new Order();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Order;
    }

    public int hashCode() {
        return -472830048;
    }

    public String toString() {
        return "Order";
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
