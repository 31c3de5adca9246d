package app.calendar.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calendar.PlainText
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.common.LocalEventDateFormatter as LocalTimeFormatter
import calendar.ui.ActionButton
import calendar.ui.CheckLabel
import java.time.LocalTime
import me.galvoza.calendar.R
import me.galvoza.calendar.core.WorkHours
import calendar.common.dividerTop as selectedHighlight
import app.calendar.ui3.showTimePicker as TimePicker

// A weekday row of the work hours page (moved from CalendarSettings.kt; WeekdayHoursSection lists
// them).

@Composable
fun DayRow(label: String, span: WorkHours.Span?, enabled: Boolean, onChange: (WorkHours.Span?) -> Unit) {
    val timeFormatter = LocalTimeFormatter.current
    var editingStart by remember { mutableStateOf(false) }
    var editingEnd by remember { mutableStateOf(false) }

    val rowModifier = if (enabled) Modifier.selectedHighlight(16.dp) else Modifier
    Row(
        Modifier
            .fillMaxWidth()
            .then(rowModifier)
            .heightIn(min = 56.dp)
            .padding(start = 16.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PlainText(label, Typography.bodyLarge, ColorTokens.current.onSurface, Modifier.weight(1f))

        if (span != null) {
            val startTime = minutesToLocalTime(span.start)
            ActionButton(timeFormatter.formatLocalTime(startTime), stringResource(R.string.action_prefill_start)) {
                editingStart = true
            }
            val endTime = minutesToLocalTime(span.end)
            ActionButton(timeFormatter.formatLocalTime(endTime), stringResource(R.string.action_prefill_end)) {
                editingEnd = true
            }
        }
        // Checking a day sets WorkHours.Span.DEFAULT and unchecking sets null. A null span hides
        // both time buttons and blocks both pickers.
        CheckLabel(span != null, label) { checked ->
            onChange(if (checked) WorkHours.Span(9 * 60, 17 * 60) else null)
        }
    }

    if (span != null && editingStart) {
        val current = minutesToLocalTime(span.start)
        // The picked time is stored as minutes since midnight, always 0..1439. For example, 09:30
        // gives 570, which minutesToLocalTime turns back into 09:30.
        TimePicker(stringResource(R.string.action_prefill_start), current, onDismiss = { editingStart = false }) { time ->
            onChange(span.copy(start = time.hour * 60 + time.minute))
        }
    }
    if (span != null && editingEnd) {
        val current = minutesToLocalTime(span.end)
        TimePicker(stringResource(R.string.action_prefill_end), current, onDismiss = { editingEnd = false }) { time ->
            onChange(span.copy(end = time.hour * 60 + time.minute))
        }
    }
}

// Minutes since midnight, wrapped into a single day.
private fun minutesToLocalTime(minutes: Int): LocalTime {
    // Expects non-negative minutes. The hour wraps past one day: 1500 gives 25 % 24 = 1 and 0, so
    // 01:00, and 1440 gives 00:00.
    val h = minutes / 60 % 24
    val m = minutes % 60
    return LocalTime.of(h, m)
}
