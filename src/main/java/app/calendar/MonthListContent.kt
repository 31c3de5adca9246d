/*
 * Adds firstWeekIndex * 21 items to a lazy list, each composed by one MonthItemRenderer built from
 * the constructor values.
 */
package app.calendar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextMeasurer
import app.calendar.sync.CalendarViewModel
import app.work.db2.WorkSpecQueryAction

class MonthListContent(
    private val firstWeekIndex: Int,
    private val monthCount: Int,
    private val startMonthOffset: Int,
    private val calendarState: CalendarViewModel,
    private val textMeasurer: TextMeasurer,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = firstWeekIndex * 21,
            contentType = WorkSpecQueryAction(firstWeekIndex, 1),
            itemContent = composableLambdaInstance(
                -1236603617,
                true,
                MonthItemRenderer(monthCount, firstWeekIndex, startMonthOffset, calendarState, textMeasurer),
            ),
        )
    }
}
