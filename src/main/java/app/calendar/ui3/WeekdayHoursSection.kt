/*
 * Lays out a DayRow for each weekday, passing each row that day's span from hours and a remembered
 * WorkDayLambda of kind 0. That lambda writes changes to the day back through applyWorkHours.
 */
package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.calendar.EventDateFormatter as StringResources
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WorkHours

@Composable
fun WeekdayHoursSection(
    vm: CalendarViewModel,
    user: StringResources,
    hours: WorkHours,
    draft: SettingsDraft,
) {
    // One row per weekday, starting at the configured first day of the week.
    val calendar = vm.weekStart.let { start -> (0..6).map { start.plus(it.toLong()) } }
    // Every row after the first gets true as its third argument; each lambda is rebuilt only when
    // vm, draft, hours or day changes.
    calendar.forEachIndexed { index, day ->
        DayRow(
            user.dayName(day),
            hours.days[day],
            index > 0,
            remember(vm, draft, hours, day) { WorkDayLambda(hours, day, vm, draft, 0) }
        )
    }
}
