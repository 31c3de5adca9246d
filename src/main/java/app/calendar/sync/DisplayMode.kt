package app.calendar.sync

import me.galvoza.calendar.R

/** The calendar's views: 1, 2, 3 or 7 days side by side, a month, a year, or the agenda list. */
enum class DisplayMode {
    DAY,
    TWO,
    THREE,
    WEEK,
    MONTH,
    YEAR,
    SCHEDULE,
    ;

    /** The name of the view in the toolbar's view button and menu. */
    val labelRes: Int
        get() = when (this) {
            DAY -> R.string.view_mode_day
            TWO -> R.string.view_mode_two
            THREE -> R.string.view_mode_three
            WEEK -> R.string.view_mode_week
            MONTH -> R.string.view_mode_month
            YEAR -> R.string.view_mode_year
            SCHEDULE -> R.string.view_mode_schedule
        }
}
