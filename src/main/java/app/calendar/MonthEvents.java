package app.calendar;

import java.time.LocalDate;
import java.time.YearMonth;

/**
 * A row of the month list: the month with its week of days (null pads a short week), or with null
 * days for the month's header row. The list is stored by reference, not copied.
 */
public final class MonthEvents {
    public final YearMonth month;
    public final java.util.List<LocalDate> days;

    public MonthEvents(YearMonth month, java.util.List<LocalDate> days) {
        this.month = month;
        this.days = days;
    }
}
