/*
 * Builds the recurrence and calendar pickers of the event form. Each picker turns a selection into
 * a copy of the immutable draft with one field changed and hands it to onDraftChange, so every
 * update goes through the caller. The custom recurrence editor sits in the column's animated slot
 * and shows only when repeats is CUSTOM and the draft is not a to-do. The calendar picker appears
 * only when there is no agendaItem.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.R
import app.calendar.sync.visibleCalendars

/** The FormGroup body of the event form. */
internal class EventFormBody(
    private val draft: EventDraft,
    private val onDraftChange: (EventDraft) -> Unit,
    private val agendaItem: AgendaItem?,
    private val viewModel: CalendarViewModel,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        if (!draft.isTodo) {
            val repeatLabel = stringResource(R.string.repeat_label)
            val repeatsVal = draft.repeats
            // Labels are built for every Repeat entry in declaration order; the when has no else,
            // so a new entry will not compile until it gets a label here.
            val repeatItems = EventDraft.Repeat.entries.map { it to when (it) {
                EventDraft.Repeat.NEVER -> stringResource(R.string.repeat_none)
                EventDraft.Repeat.DAILY -> stringResource(R.string.repeat_daily)
                EventDraft.Repeat.WEEKDAYS -> stringResource(R.string.repeat_weekdays)
                EventDraft.Repeat.WEEKLY -> stringResource(R.string.repeat_weekly)
                // BIWEEKLY reuses the every-n-weeks plural, passing 2 both as the quantity and as
                // the format argument.
                EventDraft.Repeat.BIWEEKLY -> pluralStringResource(R.plurals.repeat_every_n_weeks, 2, 2)
                EventDraft.Repeat.MONTHLY -> stringResource(R.string.repeat_monthly)
                EventDraft.Repeat.YEARLY -> stringResource(R.string.repeat_yearly)
                EventDraft.Repeat.CUSTOM -> stringResource(R.string.repeat_custom)
            } }
            val onSelectRepeat = remember(draft, onDraftChange) { { it: EventDraft.Repeat -> onDraftChange(draft.copy(repeats = it)) } }
            CalendarList(repeatLabel, repeatsVal, repeatItems, false, onSelect = onSelectRepeat)
        }
        // Placed outside the to-do check so an open editor can animate out when the draft becomes
        // a to-do or leaves CUSTOM.
        p1.AnimatedVisibility(
            visible = draft.repeats == EventDraft.Repeat.CUSTOM && !draft.isTodo,
            content = { RepeatOptionsAnimated(draft, viewModel, onDraftChange)(this) },
        )
        if (agendaItem == null) {
            // Free drafts may only pick writable calendars among the visible ones; other drafts
            // get the view model's full calendar list.
            val calendarsVal = if (draft.isFree) viewModel.visibleCalendars().filter { it.isWritable } else viewModel.getCalendarList()
            val calendarLabel = stringResource(R.string.calendar_label)
            val calendarIdVal = draft.calendarId
            // Items pair each calendar id with its description, and the current choice is matched
            // against draft.calendarId.
            val calendarItems = calendarsVal.map { it.id to describeCalendar(viewModel, it) }
            val showSegment = !draft.isTodo
            val swatchFor = CalendarLookup(ArrayList(calendarsVal))
            val onSelectCalendar = remember(onDraftChange, draft) { { it: String -> onDraftChange(draft.copy(calendarId = it)) } }
            CalendarList(calendarLabel, calendarIdVal, calendarItems, showSegment, swatchFor, onSelect = onSelectCalendar)
        }
    }
}
