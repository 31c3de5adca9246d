/*
 * Composes the calendar, color, reminder and free/busy part of an event editor from an event
 * draft. A calendar row shows a dot in the draft's color, or in its calendar's color when the
 * draft has none. Tapping the row clears focus and flips a shared boolean, which animates
 * EventTitleContent's color picker in or out. Unless the draft is away, it also shows the alarm
 * list, an optional email reminder list and a free/busy choice. Each of these writes back through
 * DraftUpdate on the EventDraftHolder.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.ui2.AlertReminderList
import app.calendar.ui2.findCalendarById
import calendar.ui.SelectionField
import calendar.ui.SettingsRow
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.R
import androidx.compose.ui.focus.FocusManager
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.calendar.ui2.ColorDot
import app.theme.ColorTokens

class EventEditorContent(
    private val state: CalendarViewModel,
    private val draft: EventDraft,
    private val sheetState: FocusManager,
    private val actions: EventDraftHolder,
    private val currentUser: CalendarViewModel,
    private val colorVisibleState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(`$this$FormGroup`: ColumnScope) {
        // If no calendar matches the draft's id, or the match has no color, the fixed hex string
        // is used. The same value is passed on to the color picker as the calendar's color.
        val calendarColor = findCalendarById(this.state, this.draft.calendarId)?.color ?: "#6366f1"
        val calendarLabel = stringResource(R.string.calendar)
        // Focus is cleared before the flag flips, so no field keeps focus while the picker opens
        // or closes.
        val onClick = remember(this.sheetState, this.colorVisibleState) {
            { sheetState.clearFocus(); colorVisibleState.value = !colorVisibleState.value }
        }
        SettingsRow(
            calendarLabel,
            Modifier.clickable(role = Role.Button, onClick = onClick),
            false,
            trailing = { ColorDot(ColorTokens.parseColorFor(draft.color ?: calendarColor, currentComposer), 18.dp, Modifier.padding(end = 6.dp)) },
        )
        // The picker is composed only while the flag is true. The row's click inverts that flag,
        // so successive taps alternate between open and closed.
        `$this$FormGroup`.AnimatedVisibility(
            visible = this.colorVisibleState.value,
            content = { EventTitleContent(calendarColor, draft, actions)(this) },
        )
        // An away draft gets neither reminder list here, and the check below also hides the
        // free/busy field.
        if (!this.draft.isAway) {
            AlertReminderList(
                alerts = this.draft.alarms,
                allDay = this.draft.allDay,
                onChange = remember(this.actions, this.draft) { DraftUpdate(this.actions, this.draft, 9) },
            )
            // Because && binds tighter than ||, a null session hides the list only when the draft
            // has no emails. For example, a null session with one email still shows it.
            val session = this.currentUser.session
            // Email reminders show when the account supports them or the event already has some
            if (session != null && session.emailReminders || this.draft.emails.isNotEmpty()) {
                AlertReminderList(
                    alerts = this.draft.emails,
                    allDay = this.draft.allDay,
                    compact = true,
                    onChange = remember(this.actions, this.draft) { DraftUpdate(this.actions, this.draft, 10) },
                )
            }
        }
        if (!this.draft.isAway) {
            val visibilityLabel = stringResource(R.string.free_busy)
            // The false and true values of isFree map to the two options in that order. A pick is
            // written through DraftUpdate.
            SelectionField(
                visibilityLabel,
                this.draft.isFree,
                listOf(
                    Pair(false, stringResource(2131820744)),
                    Pair(true, stringResource(2131820756)),
                ),
                onPick = remember(this.actions, this.draft) { DraftUpdate(this.actions, this.draft, 11) },
            )
        }
    }
}
