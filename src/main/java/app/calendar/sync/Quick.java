package app.calendar.sync;

import calendar.ui.DestinationDefaults;

public final class Quick implements Destination {
    public final boolean todo;

    public Quick(boolean todo) {
        this.todo = todo;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Quick)) {
            return false;
        }
        return this.todo == ((Quick) other).todo;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    public int hashCode() {
        return Boolean.hashCode(this.todo);
    }

    public String toString() {
        return "Quick(todo=" + this.todo + ")";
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
