/*
 * Supplies a calendar's name or its color as a keyed value, chosen by variant. Each value is
 * wrapped by Updater.keyedValue under ComposerKey.KEY, and the calendar may be null.
 */
package app.calendar.ui3;

import runtime.ComposerKey;
import runtime.Updater;
import functions.Function0;
import me.galvoza.calendar.core.OpenedCalendar;

public final class CalendarColorLambda implements Function0 {
    /**
     * 0 yields the name; any other value yields the color.
     */
    public final int variant;
    public final OpenedCalendar calendar;

    public CalendarColorLambda(OpenedCalendar openedCalendar, int i) {
        this.variant = i;
        this.calendar = openedCalendar;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                String name;
                OpenedCalendar openedCalendar = this.calendar;
                if (openedCalendar != null) {
                    name = openedCalendar.getName();
                } else {
                    name = null;
                }
                // A null calendar or a null name both become the empty string, so the keyed value
                // is never built from null.
                return Updater.keyedValue(name == null ? "" : name, ComposerKey.KEY);
            default:
                OpenedCalendar openedCalendar2 = this.calendar;
                String color = openedCalendar2 != null ? openedCalendar2.getColor() : null;
                // Falls back to a fixed color string when there is no calendar or it has no color,
                // so callers always receive a non-null color.
                if (color == null) {
                    color = "#3b82f6";
                }
                return Updater.keyedValue(color, ComposerKey.KEY);
        }
    }
}
