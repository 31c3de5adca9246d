package app.calendar.sync

/** The calendar's views: 1, 2, 3 or 7 days side by side, a month, a year, or the agenda list. */
enum class DisplayMode {
    DAY,
    TWO,
    THREE,
    WEEK,
    MONTH,
    YEAR,
    SCHEDULE,
}
