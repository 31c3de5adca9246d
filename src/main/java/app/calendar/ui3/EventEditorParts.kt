package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.form.SwitchRow
import calendar.ui.SettingsRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventDraft

// The sections of the event editor (EventEditorKt2.showEventEditor) and what its buttons run.

/** What a new entry is; the editor's kind picker switches between them. */
enum class EventKind(val label: Int) {
    EVENT(R.string.agenda_event),
    TODO(R.string.task_chip),
    AWAY(R.string.event_away_title),
}

/**
 * The draft switched to [kind]: a to-do keeps its time only when one was chosen ([timeChosen]), an
 * event gets the default length, and out of office goes through [resolveDraftCalendar].
 */
fun applyKind(draft: EventDraft, kind: EventKind, model: CalendarViewModel, awayTitle: String, timeChosen: Boolean): EventDraft {
    val base = if (draft.isAway) resolveDraftCalendar(draft, false, model, awayTitle) else draft
    return when (kind) {
        EventKind.TODO -> base.asTodo(timeChosen)
        EventKind.AWAY -> resolveDraftCalendar(base.copy(isTodo = false), true, model, awayTitle)
        EventKind.EVENT -> if (!base.isTodo) base else EventDraft.withDuration(base, model.settings.duration.toLong(), model.settings.getAlerts(false))
    }
}

/** Saves the holder's draft for [eventScope] in [scope]; [notify] tells the guests. */
fun saveDraft(
    scope: CoroutineScope,
    focusManager: FocusManager,
    model: CalendarViewModel,
    request: EventDraftHolder,
    haptic: HapticFeedback,
    saving: MutableState<Boolean>,
    eventScope: EventScope,
    notify: Boolean,
): Job = scope.launch { saveEvent(focusManager, model, request, eventScope, notify, haptic, saving) }

/** The repeat choice and, for a new entry, the calendar. */
@Composable
fun ColumnScope.CalendarFields(
    draft: EventDraft,
    model: CalendarViewModel,
    item: AgendaItem?,
    request: EventDraftHolder,
    focusManager: FocusManager,
    showZonePicker: MutableState<Boolean>,
) {
    EventFormBody(draft, { request.setDraft(it) }, item, model)(this)
}

/** Out of office: whether new invitations for the time are declined. */
@Composable
fun OutOfOfficeFields(draft: EventDraft, request: EventDraftHolder) {
    SwitchRow(stringResource(R.string.action_decline), draft.isDeclineNew, false) {
        request.setDraft(draft.copy(isDeclineNew = it))
    }
}

/** The guests row; a tap opens the guest picker. */
@Composable
fun GuestsField(focusManager: FocusManager, showGuestPicker: MutableState<Boolean>, draft: EventDraft) {
    SettingsRow(
        stringResource(R.string.agenda_attendees_label),
        Modifier.clickable(role = Role.Button) {
            focusManager.clearFocus()
            showGuestPicker.value = true
        },
        divider = false,
        trailing = { GuestSummaryRow(draft, 0)(this) },
    )
}

/** A to-do's date and optional time, or an event's all-day switch, start, end and zone. */
@Composable
fun TimeFields(draft: EventDraft, request: EventDraftHolder, item: AgendaItem?, model: CalendarViewModel, showZonePicker: MutableState<Boolean>) {
    val onChange: (EventDraft) -> Unit = { onDraftChanged(item, draft, model, request, it) }
    if (draft.isTodo) {
        showEventDetails(draft, model.weekStart, emptyList<Any>(), onChange)
    } else {
        showTimeSection(draft, model.weekStart, 0, { showZonePicker.value = true }, onChange)
    }
}

/** Alerts, colour and free/busy (EventEditorContent). */
@Composable
fun ColumnScope.ReminderFields(
    model: CalendarViewModel,
    draft: EventDraft,
    focusManager: FocusManager,
    request: EventDraftHolder,
    account: CalendarViewModel,
    showReminders: MutableState<Boolean>,
) {
    EventEditorContent(model, draft, focusManager, request, account, showReminders)(this)
}

/** Asks whether unsaved changes are dropped: Discard closes the editor. */
@Composable
fun DiscardChangesContent(model: CalendarViewModel, showDiscard: MutableState<Boolean>) {
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(pluralStringResource(R.plurals.unsaved_changes, 1, 1), color = ColorTokens.current.onSurface, style = Typography.titleLarge)
        Row(Modifier.align(Alignment.End)) {
            TextButton(onClick = { showDiscard.value = false }) { Text(stringResource(R.string.action_keep_editing)) }
            TextButton(onClick = {
                showDiscard.value = false
                model.closeEditor()
            }) { Text(stringResource(R.string.action_discard), color = ColorTokens.current.error) }
        }
    }
}

/** The event colour picker's callback: the calendar's own colour is stored as no colour. */
class EventColorUpdate(
    private val calendarColor: String,
    private val draft: EventDraft,
    private val actions: EventDraftHolder,
) : (String) -> Unit {
    override fun invoke(color: String) {
        actions.setDraft(draft.copy(color = color.takeUnless { it.equals(calendarColor, ignoreCase = true) }))
    }
}

/** A dropdown row of the event form: [label], the chosen option with its swatch, and the menu. */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> CalendarList(
    label: String,
    selected: T,
    items: List<Pair<T, String>>,
    divider: Boolean,
    colorFor: CalendarLookup? = null,
    onSelect: (T) -> Unit,
) {
    val expanded = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val current = items.firstOrNull { it.first == selected }?.second ?: ""
    SettingsRow(label, Modifier.clickable(role = Role.DropdownList) { expanded.value = true }, divider) {
        // The choice shares the row with the label, so the label keeps room to read on one line.
        Box(Modifier.weight(1f, fill = false)) {
            DropdownFieldRow({ key -> colorFor?.invoke(key as String) }, selected, current, expanded, items, { onSelect(it as T) }, { null })(this@SettingsRow)
        }
    }
}

/** How a calendar is listed in the event form's calendar choice. */
fun describeCalendar(viewModel: CalendarViewModel, calendar: me.galvoza.calendar.core.OpenedCalendar): String = calendar.name

/** Text styles of the event form's rows. */
object FieldDefaults {
    /** The value shown at the end of a row. */
    val Label: androidx.compose.ui.text.TextStyle get() = Typography.bodyLarge
}
