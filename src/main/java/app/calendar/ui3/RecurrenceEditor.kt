/*
 * Edits the custom recurrence rule of an event draft, using the draft's start date in its resolved
 * zone. Controls appear by rule state: frequency and interval always, weekdays for weekly rules, a
 * monthly mode for monthly rules, then an end mode with a count stepper or until-date row. Each
 * control gets a handler built from onChange, the current rule and an index choosing the field it
 * edits. Remember rebuilds that handler when its keys change.
 */
@file:JvmName("RecurrenceEditor")

package app.calendar.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens as AppPalette
import app.theme.Typography
import app.calendar.CalendarDates
import app.ui.CommonComposables
import calendar.ui.*
import java.time.DayOfWeek
import me.galvoza.calendar.core.EventData
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.EventWriter
import me.galvoza.calendar.core.Recurrence
import app.ui.common.LocalEventDateFormatter
import app.calendar.ui3.RuleFrequencyLambda as RuleChoiceHandler
import app.calendar.ui3.RecurrenceUntilLambda as RuleEndHandler
import app.calendar.ui3.showDatePicker as DatePickerSheet

/** Frequency code with its label for an interval of one and its plural label. */
val recurrenceFrequencies = listOf(
    Triple("daily", 2131821044, 2131689499),
    Triple("weekly", 2131821046, 2131689501),
    Triple("monthly", 2131821045, 2131689500),
    Triple("yearly", 2131821047, 2131689502),
)

/** Labels for the first to fourth weekday of a month. */
val monthlyOrdinalLabels = listOf(2131821032, 2131821035, 2131821036, 2131821033)

@Composable
fun RecurrenceEditor(
    draft: EventDraft,
    firstDay: DayOfWeek,
    onChange: (EventData.Rule) -> Unit,
) {
    val formatter = LocalEventDateFormatter.current
    val rule = draft.custom
    // The start instant is converted in draft.resolveZone, so the weekday and day of month used
    // below follow that zone.
    val date = draft.start.atZone(draft.resolveZone).toLocalDate()
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so this index assumes dayCodes holds
    // seven codes in Monday-first order.
    val weekdayCode = EventWriter.dayCodes[date.dayOfWeek.value - 1]
    val interval = rule.interval

    // An interval of 1 uses the singular label; an interval of 3 uses the plural resource with
    // quantity 3 and 3 as its argument.
    val frequencyOptions = recurrenceFrequencies.map { (code, singleLabel, pluralLabel) ->
        code to if (interval == 1) stringResource(singleLabel) else pluralStringResource(pluralLabel, interval, interval)
    }
    // Index 0 tells RuleChoiceHandler this selection is a frequency; the monthly dropdown reuses
    // the same handler type with index 1.
    Dropdown(
        stringResource(2131821028),
        rule.freq,
        frequencyOptions,
        onSelect = remember(onChange, weekdayCode, rule) { RuleChoiceHandler(onChange, weekdayCode, rule, 0) },
    )

    StepperRow(
        stringResource(2131821029),
        rule.interval,
        1..99,
        false,
        remember(rule, onChange) { RuleNumberHandler(onChange, rule, 0) },
    )

    if (rule.freq == "weekly") {
        WeekdayPicker(rule, firstDay, onChange)
    }

    if (rule.freq == "monthly") {
        // Days 1 to 7 give 0 and days 8 to 14 give 1. The 15th gives 2, so the third ordinal label
        // is offered with value 3. Days 29 to 31 give 4, which has no label, so no ordinal option
        // appears.
        val weekIndex = (date.dayOfMonth - 1) / 7
        val dayName = formatter.dayName(date.dayOfWeek)
        val byDayOfMonth = 0 to stringResource(2131821018, date.dayOfMonth)
        val byWeekday = monthlyOrdinalLabels.getOrNull(weekIndex)?.let { label ->
            (weekIndex + 1) to stringResource(label, dayName)
        }
        val byLastWeekday = -1 to stringResource(2131821034, dayName)
        // The last-weekday option is only offered in the month's final week.
        val monthlyOptions = listOfNotNull(
            byDayOfMonth,
            byWeekday,
            if (date.dayOfMonth + 7 <= date.lengthOfMonth()) null else byLastWeekday,
        )
        Dropdown(
            stringResource(2131821037),
            rule.nthWeekday ?: 0,
            monthlyOptions,
            onSelect = remember(onChange, weekdayCode, rule) { RuleChoiceHandler(onChange, weekdayCode, rule, 1) },
        )
    }

    // When both count and until are set, count decides the mode.
    val endMode = when {
        rule.count != null -> RecurrenceEnd.COUNT
        rule.until != null -> RecurrenceEnd.UNTIL
        else -> RecurrenceEnd.NEVER
    }
    Dropdown(
        stringResource(2131821019),
        endMode,
        listOf(
            RecurrenceEnd.NEVER to stringResource(2131821022),
            RecurrenceEnd.COUNT to stringResource(2131821020),
            RecurrenceEnd.UNTIL to stringResource(2131821021),
        ),
        onSelect = remember(rule, onChange, date) { RuleEndHandler(onChange, rule, date, 0) },
    )

    val count = rule.count
    // The count stepper appears only in count mode and is limited to 1 through 365, with its label
    // pluralized by the current count.
    if (count != null) {
        StepperRow(
            pluralStringResource(2131689493, count, count),
            count,
            1..365,
            false,
            remember(onChange, rule) { RuleNumberHandler(onChange, rule, 1) },
        )
    }

    // If until is set but Recurrence.parseWall returns null, no until row is drawn even though the
    // end mode reads UNTIL.
    val untilDate = rule.until?.let { Recurrence.parseWall(it)?.toLocalDate() }
    if (untilDate != null) {
        // The picker's visibility is local state that starts hidden; the date button opens it and
        // the dismiss callback closes it.
        val showUntilPicker = remember { mutableStateOf(false) }
        SettingsRow(
            label = stringResource(2131821030),
            trailing = {
                TextButton(onClick = { showUntilPicker.value = true }) {
                    Text(formatter.formatFullDate(untilDate))
                }
            },
        )
        if (showUntilPicker.value) {
            // The last argument is an end handler of the same type as the end-mode dropdown's, but
            // with index 1.
            DatePickerSheet(
                stringResource(2131821030),
                untilDate,
                firstDay,
                { showUntilPicker.value = false },
                remember(rule, onChange, date) { RuleEndHandler(onChange, rule, date, 1) },
            )
        }
    }
}

@Composable
private fun WeekdayPicker(
    rule: EventData.Rule,
    firstDay: DayOfWeek,
    onChange: (EventData.Rule) -> Unit,
) {
    val formatter = LocalEventDateFormatter.current
    val haptics = LocalHapticFeedback.current
    val selected = rule.byDay.orEmpty().toSet()
    Row(
        modifier = CommonComposables.screenInset(Modifier.fillMaxWidth(), 16.dp)
            .padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        // Days come in the order CalendarDates.weekDays gives for firstDay. Each is mapped to its
        // code the same way as the start date's weekday.
        for (day in CalendarDates.weekDays(firstDay)) {
            val code = EventWriter.dayCodes[day.value - 1]
            val isSelected = code in selected
            // Each day takes an equal share of the row's width and at least 48 dp of height as its
            // touch target.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp)
                    .toggleable(
                        value = isSelected,
                        role = Role.Checkbox,
                        onValueChange = remember(selected, code, haptics, onChange, rule) {
                            // The handler gets the whole selected set and this day's code, and is
                            // rebuilt when the rule, selection or callback changes.
                            WeekdayToggleHandler(selected, code, haptics, onChange, rule)
                        },
                    )
                    .semantics { contentDescription = formatter.dayName(day) },
                contentAlignment = Alignment.Center,
            ) {
                // The inner 36 dp circle shows selection by colour, while screen readers get the
                // full day name from the outer box.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .background(
                            if (isSelected) AppPalette.current.primary else AppPalette.current.surfaceVariant,
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        formatter.dayNameShort(day),
                        color = if (isSelected) Color.White else AppPalette.current.onSurfaceVariant,
                        style = Typography.labelMedium,
                    )
                }
            }
        }
    }
}
