package app.calendar;

import java.time.YearMonth;

/**
 * Pairs a month with its events. The list is stored by reference, not copied.
 */
public final class MonthEvents {
    public final YearMonth month;
    public final java.util.ArrayList events;

    public MonthEvents(YearMonth month, java.util.ArrayList events) {
        this.month = month;
        this.events = events;
    }
}
