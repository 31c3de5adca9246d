package app.calendar.ui

/** One entry of a widget's day list: DayEntry, AllDayEntry, AllDaysEntry, TimedEntry or MoreEntry. */
internal sealed interface CalendarEntry
