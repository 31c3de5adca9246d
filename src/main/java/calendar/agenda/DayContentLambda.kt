/*
 * Composes one day's column of agenda items, sends slot taps and item lifts back to the model and
 * selection, and shades the parts of the day that fall outside working hours. The off-hours list
 * is the complement of the worked spans within the day's 1440 minutes, and it is remembered per
 * work-hours value and date.
 */
package calendar.agenda

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.WorkHours
import me.galvoza.calendar.workHours
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.max

private class DayContentLambda(
    private val date: LocalDate,
    private val model: AppModel,
    private val padding: Dp,
    private val hourHeight: Dp,
    private val selection: Lift,
) {

    @Composable
    operator fun invoke() {
        dayColumn(
            date = date,
            items = model.itemsOn(date),
            padding = padding,
            hourHeight = hourHeight,
            selectedId = selection.selected?.id,
            offHours =
                model.workHours.let { workHours ->
                    remember(workHours, date) {
                        workHours?.let { hours ->
                            val zone = ZoneId.systemDefault()
                            // Gaps of the day (in minutes) that lie outside the working spans
                            val spans =
                                run {
                                    val result = mutableListOf<WorkHours.Span>()
                                    var cursor = 0
                                    // Walks the spans in the given order, adding any gap before
                                    // each one and moving the cursor to the furthest end seen, so
                                    // overlaps add no gap: spans 540–720 and 780–1020 give 0–540,
                                    // 720–780 and 1020–1440.
                                    for (span in hours.workedSpans(date, zone)) {
                                        if (span.start > cursor) result.add(WorkHours.Span(cursor, span.start))
                                        cursor = max(cursor, span.end)
                                    }
                                    if (cursor < 1440) {
                                        result.add(WorkHours.Span(cursor, 1440))
                                    }
                                    result
                                }
                            spans
                        }
                            ?: emptyList()
                    }
                },
            onSlotTap = { minute: Int -> model.addItemAt(date, minute) },
            onLift = { item: AgendaItem -> selection.pick(item, model) },
        )
    }
}
