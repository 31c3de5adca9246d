/*
 * Collects values in one of three ways chosen by state2. Modes 0 and 1 take a pair of a month (or
 * a year) and a flag, and call setChangeEventId only when the flag is true. Any other mode takes
 * an epoch day and moves the selected date by the same distance.
 */
package app.calendar

import app.calendar.dates.dayFor
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.FlowCollector

class MonthSelectionHandler(
    private val state: CalendarViewModel,
    private val state2: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (state2) {
            0 -> {
                val pair = value as Pair<*, *>
                val yearMonthEvent = pair.first as YearMonth
                // CollectDayFlow sends !isScrollInProgress here, so months seen while the list is
                // still scrolling are dropped.
                if (pair.second as Boolean) {
                    state.setChangeEventId(yearMonthEvent)
                }
            }

            1 -> {
                val pair = value as Pair<*, *>
                val eventCount = (pair.first as Number).toInt()
                if (pair.second as Boolean) {
                    // The number is treated as a year and becomes January of it; YearMonth.of
                    // throws for a year outside its supported range.
                    val extensionName = YearMonth.of(eventCount, 1)
                    state.setChangeEventId(extensionName)
                }
            }

            else -> {
                val newObservation = (value as Number).toLong()
                // If dayFor maps the selected date to epoch day 100 and 103 arrives, the selection
                // moves three days forward from selectedDate itself.
                val localDate = state.dayFor(state.selectedDate).toEpochDay()
                if (localDate != newObservation) {
                    // Shift the selection by the same number of days.
                    val dayOfWeek = LocalDate.ofEpochDay(state.selectedDate.toEpochDay() + newObservation - localDate)
                    state.selectDay(dayOfWeek)
                }
            }
        }
    }
}
