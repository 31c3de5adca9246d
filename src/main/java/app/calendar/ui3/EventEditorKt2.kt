/*
 * Builds the Compose editor for creating or changing an event, task or out-of-office entry.
 * showEventEditor reads the current draft from an EventDraftHolder, renders form sections and
 * dialogs, and writes every edit back through request.setDraft, which recomposes the screen with
 * the new draft. Saving runs from the check button, through a recurrence-scope dialog for existing
 * items and a notify-guests dialog when guests are affected, into saveDraft. Date and time rows
 * open showDatePicker and showTimePicker and turn the picked local values back into Instants in
 * the draft's zone. Remembered MutableState flags, flipped through setFlag, decide which dialog or
 * sheet is visible.
 */
@file:OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@file:JvmName("EventEditorKt2")

package app.calendar.ui3

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder
import app.calendar.sync.EventScope as RecurrenceScope
import app.calendar.ui2.canEdit
import app.calendar.ui2.forCalendar
import app.calendar.ui2.openedCalendars
import app.theme.Typography
import app.theme.appColors
import app.calendar.ui2.MessageBanner as ErrorBanner
import app.ui.common.LocalEventDateFormatter
import app.calendar.StyledText
import androidx.compose.ui.draw.clip as clipTo
import app.ui.form.surfaceCard
import app.ui.dialogs.ChoiceDialog
import app.ui.dialogs.ContentDialog
import app.ui.dialogs.NotifyGuestsDialog
import app.ui.dialogs.PickerDialog
import app.ui.form.EditorTopBar
import app.ui.form.FormSection
import app.ui.form.LabeledRow
import app.ui.form.PickerChip
import app.ui.form.SwitchRow
import me.galvoza.calendar.core.AgendaItem
import app.calendar.ui3.ZonePicker as ZonePickerSheet
import app.calendar.ui3.AttendeeInput as GuestPickerSheet
import app.calendar.ui3.EventDetailsForm as TitleField
import app.calendar.ui3.EventNoteField as NoteField
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.core.OpenedCalendar
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale

/**
 * Shows a date picker dialog seeded with date, with weeks starting on firstDay, and calls onPick
 * only when the confirm action runs with a date selected. The picker's milliseconds are read and
 * written in UTC, so a LocalDate becomes its UTC midnight and converts back to the same LocalDate
 * whatever the device's zone is.
 */
@Composable
fun showDatePicker(
    title: String,
    date: LocalDate,
    firstDay: DayOfWeek,
    onDismiss: () -> Unit,
    onPick: (LocalDate) -> Unit
) {
    val locale = LocalConfiguration.current.locales.get(0)
    // remember has no keys, so the state is built once; later changes to date or firstDay do not
    // reset a picker that is already showing. The weekday name is cut to its first three letters
    // and lowercased, so MONDAY becomes "mon".
    val state = remember {
        // The picker starts the week on the given day through the "fw" locale extension.
        val pickerLocale = Locale.Builder()
            .setLocale(locale)
            .setUnicodeLocaleKeyword("fw", firstDay.name.take(3).lowercase(Locale.ROOT))
            .build()
        // The picker works with UTC midnight milliseconds.
        DatePickerState(
            locale = pickerLocale,
            initialSelectedDateMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        )
    }
    PickerDialog(
        title,
        onDismiss,
        {
            // With no selection, onPick is never called.
            state.selectedDateMillis?.let { millis ->
                onPick(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate())
            }
        }
    ) {
        DatePicker(state = state)
    }
}

/**
 * Composes the whole editor into the caller's column. When the zone or guest sheet is open, it
 * shows only that sheet and returns early. Otherwise it shows the top bar, a scrolling form and
 * any open dialogs.
 */
@Composable
fun ColumnScope.showEventEditor(
    model: CalendarViewModel,
    request: EventDraftHolder
) {
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // True while a save is running; it disables the check button so the same draft cannot be
    // submitted twice.
    val saving = remember { mutableStateOf(false) }
    val showScopeDialog = remember { mutableStateOf(false) }
    val showDiscard = remember { mutableStateOf(false) }
    val showZonePicker = remember { mutableStateOf(false) }
    val showGuestPicker = remember { mutableStateOf(false) }
    // A non-null value opens the notify-guests dialog and carries the recurrence scope that the
    // save will use.
    val pendingScope = remember { mutableStateOf<RecurrenceScope?>(null) }
    val showReminders = remember { mutableStateOf(false) }

    // Reading the state value here makes every setDraft call recompose the editor.
    val draft = request.draftState.value
    val item = request.item
    // Existing items resolve the account from their own calendar, and new drafts from the calendar
    // picked in the draft.
    val account = model.forCalendar(item?.calendarId ?: draft.calendarId)
    // The draft as first loaded. It is the baseline for unsaved-change detection and the notify
    // decision.
    val original = request.draft
    // Guests only need a notification when something besides the personal settings changed.
    val needsNotify = if (canEdit(item, account) && (draft.guests.isNotEmpty() || original.guests.isNotEmpty())) {
        if (item != null) {
            // The original copy takes the draft's alarms and color, so edits to only those two
            // fields compare equal and need no notification. For example, changing just a reminder
            // gives false here.
            draft != original.copy(alarms = draft.alarms, color = draft.color)
        } else {
            // A new editable item that has guests always asks about notifying them.
            true
        }
    } else {
        false
    }
    val changed = draft != original

    // Back is intercepted only while the draft differs from the original. An unchanged editor lets
    // the system handle back.
    BackHandler(enabled = changed) { setFlag(showDiscard, true) }

    // Keyed on the holder, so when a different draft request arrives, any open sheet closes
    // instead of carrying over to it.
    LaunchedEffect(request) {
        setFlag(showZonePicker, false)
        setFlag(showGuestPicker, false)
    }

    if (showZonePicker.value) {
        ZonePickerSheet(
            draft.timeZone,
            draft.start,
            { setFlag(showZonePicker, false) },
            { zoneId -> request.setDraft(draft.withTimeZone(zoneId)) }
        )
        // The early return leaves the form, the top bar and all dialogs out of composition while
        // the sheet is up.
        return
    }

    if (showGuestPicker.value) {
        // With no session, the sheet gets an empty email string.
        val session = model.forCalendar(item?.calendarId ?: draft.calendarId).session
        GuestPickerSheet(
            model,
            session?.email ?: "",
            draft.guests,
            { setFlag(showGuestPicker, false) },
            { guests -> request.setDraft(draft.copy(guests = guests)) }
        )
        return
    }

    // The title resource depends on two things: whether an item already exists (edit or create)
    // and whether the draft is a task.
    val title = stringResource(
        if (item != null) {
            if (draft.isTodo) 2131820737 else 2131820751
        } else {
            if (draft.isTodo) 2131820978 else 2131820976
        }
    )
    EditorTopBar(
        title,
        navigationIcon = {
            IconButton(onClick = {
                if (draft != request.draft) setFlag(showDiscard, true) else model.closeEditor()
            }) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        },
        actions = {
            IconButton(enabled = !saving.value, onClick = {
                if (item != null) {
                    setFlag(showScopeDialog, true)
                } else if (needsNotify) {
                    pendingScope.value = RecurrenceScope.ALL
                } else {
                    saveDraft(scope, focusManager, model, request, haptic, saving, RecurrenceScope.ALL, false)
                }
            }) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }
    )

    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        val error = model.errorMessage
        if (error != null) {
            // Dismissing the banner clears the model's error message, which removes the banner on
            // the next composition.
            ErrorBanner(error, { model.errorMessage = null })
        }

        // The kind switch is offered only while creating an item.
        if (item == null) {
            val awayTitle = stringResource(2131820762)
            // Counts the time as chosen by the user if the holder flags it, or if start and end no
            // longer match the range the request began with.
            val timeChosen = request.timeSet || Pair(draft.start, draft.end) != request.range
            val kind = when {
                draft.isTodo -> EventKind.TODO
                draft.isAway -> EventKind.AWAY
                else -> EventKind.EVENT
            }
            val session = model.session
            val awayAvailable = session != null &&
                session.hasCapability("calendar_out_of_office") &&
                openedCalendars(model).any { it.supportsOutOfOffice }
            val kinds = arrayOf(EventKind.EVENT, EventKind.TODO, if (awayAvailable) EventKind.AWAY else null)
                .filterNotNullTo(ArrayList<EventKind>())
            showKindPicker(kind, kinds) { picked ->
                request.setDraft(applyKind(draft, picked, model, awayTitle, timeChosen))
            }
        }

        FormSection { TitleField(draft, focusRequester, request) }
        FormSection { CalendarFields(draft, model, item, request, focusManager, showZonePicker) }

        if (draft.isAway) {
            FormSection { OutOfOfficeFields(draft, request) }
            if (draft.isDeclineNew) {
                Text(
                    stringResource(2131820747),
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = appColors().onSurfaceVariant,
                    style = Typography.caption
                )
            }
        }

        // Guests can be edited only on editable plain events, not on away entries or tasks.
        if (canEdit(item, account) && !draft.isAway && !draft.isTodo) {
            FormSection { GuestsField(focusManager, showGuestPicker, draft) }
        }

        // Time fields are hidden only for existing tasks.
        if (!draft.isTodo || item == null) {
            FormSection { TimeFields(draft, request, item, model, showZonePicker) }
        }

        if (!draft.isTodo) {
            FormSection { ReminderFields(model, draft, focusManager, request, account, showReminders) }
        }

        FormSection { NoteField(draft, request) }
    }

    if (showScopeDialog.value && item != null) {
        val dialogTitle = stringResource(if (item.repeats) 2131820765 else 2131820764)
        // For repeating items, THIS is dropped when the draft is not similar to the original,
        // leaving FOLLOWING and ALL. Non-repeating items get an empty option list.
        val options = if (item.repeats) {
            listOfNotNull(
                if (!draft.isSimilarTo(original)) null else RecurrenceScope.THIS,
                RecurrenceScope.FOLLOWING,
                RecurrenceScope.ALL
            )
        } else {
            emptyList()
        }
        val dismissLabel = stringResource(2131820596)
        val guestWarning = stringResource(2131820818)
        // The warning appears when the item has attendees but canEdit is false for it.
        val message = if (item.attendeeCount > 0 && !canEdit(item, account)) guestWarning else null
        ChoiceDialog(
            dialogTitle,
            item,
            options,
            dismissLabel,
            { setFlag(showScopeDialog, false) },
            message = message,
            onSelect = { choice ->
                if (needsNotify) {
                    // When guests are affected, the chosen scope is stored, and the save waits for
                    // the notify dialog.
                    pendingScope.value = choice
                } else {
                    saveDraft(scope, focusManager, model, request, haptic, saving, choice, false)
                }
            }
        )
    }

    // Copied to a local so that the confirm lambda saves with the scope captured when the dialog
    // was composed.
    val chosenScope = pendingScope.value
    if (chosenScope != null) {
        // Dismissing clears pendingScope and closes the dialog without saving. Confirming saves
        // with the chosen scope and the user's notify choice.
        NotifyGuestsDialog(
            stringResource(if (item == null) 2131820767 else 2131820766),
            draft.guests.size,
            { pendingScope.value = null },
            onConfirm = { notify ->
                saveDraft(scope, focusManager, model, request, haptic, saving, chosenScope, notify)
            }
        )
    }

    if (showDiscard.value) {
        ContentDialog(onDismiss = { setFlag(showDiscard, false) }) {
            DiscardChangesContent(model, showDiscard)
        }
    }
}

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Draws a pill-shaped segmented control with one equal-width segment for each entry in kinds. The
 * segment equal to kind is filled with the accent color and has white text. Tapping the already
 * selected segment does nothing, so onPick fires only on a real change.
 */
@Composable
fun showKindPicker(
    kind: EventKind,
    kinds: ArrayList<EventKind>,
    onPick: (EventKind) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .background(appColors().surfaceVariant, CircleShape)
            .padding(3.dp)
    ) {
        for (option in kinds) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clipTo(CircleShape)
                    .background(if (option == kind) appColors().accent else Color.Transparent)
                    .selectable(
                        selected = option == kind,
                        role = Role.RadioButton,
                        onClick = { if (option != kind) onPick(option) }
                    )
                    .heightIn(min = 44.dp),
                contentAlignment = Alignment.Center
            ) {
                StyledText(
                    stringResource(option.label),
                    Typography.label,
                    if (option == kind) Color.White else appColors().onSurface
                )
            }
        }
    }
}

/**
 * Shows a label with a date chip and, unless allDay is set, a time chip, both for instant seen in
 * zone id. Picking a date keeps the current time of day, so a 09:30 start moved to another day
 * stays at 09:30. Picking a time keeps the date. Each result is converted back to an Instant
 * through ZonedDateTime, which shifts a local time that falls in a daylight-saving gap forward by
 * the length of the gap.
 */
@Composable
fun showDateTimeRow(
    label: String,
    instant: Instant,
    id: ZoneId,
    allDay: Boolean,
    week: DayOfWeek,
    onPick: (Instant) -> Unit
) {
    val time = instant.atZone(id).toLocalDateTime()
    val formatter = LocalEventDateFormatter.current
    // The dialog flags belong to each row, so the start and end rows open their own pickers
    // independently.
    val showDate = remember { mutableStateOf(false) }
    val showTime = remember { mutableStateOf(false) }

    // Wraps the date and time chips below the label when the row gets too narrow.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth(1f)
            .surfaceCard(16.dp)
            .padding(start = 16.dp, top = 3.dp, end = 12.dp, bottom = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            label,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(top = 6.dp, end = 12.dp, bottom = 2.dp),
            color = appColors().onSurface,
            style = Typography.body
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            PickerChip(formatter.formatWithPattern("dMMMy", time.toLocalDate()), stringResource(2131820664)) {
                setFlag(showDate, true)
            }
            if (!allDay) {
                PickerChip(formatter.formatLocalTime(time.toLocalTime()), stringResource(2131820667)) {
                    setFlag(showTime, true)
                }
            }
        }
    }

    if (showDate.value) {
        // The date picker opens on the row's current local date, with weeks starting on week.
        showDatePicker(label, time.toLocalDate(), week, { setFlag(showDate, false) }) { date ->
            onPick(date.atTime(time.toLocalTime()).atZone(id).toInstant())
        }
    }
    if (showTime.value) {
        showTimePicker(label, time.toLocalTime(), { setFlag(showTime, false) }) { picked ->
            onPick(time.toLocalDate().atTime(picked).atZone(id).toInstant())
        }
    }
}

/**
 * Shows a clock picker starting at time's hour and minute, in 12- or 24-hour mode as the date
 * formatter reports. The result is built from hour and minute only, so any seconds in time are
 * dropped.
 */
@Composable
fun showTimePicker(
    title: String,
    time: LocalTime,
    onDismiss: () -> Unit,
    onPick: (LocalTime) -> Unit
) {
    val hour = time.hour
    val minute = time.minute
    val is24Hour = LocalEventDateFormatter.current.is24Hour
    val state = rememberTimePickerState(initialHour = hour, initialMinute = minute, is24Hour = is24Hour)
    PickerDialog(title, onDismiss, { onPick(LocalTime.of(state.hour, state.minute)) }) {
        TimePicker(state = state)
    }
}

@Composable
fun showEventDetails(
    draft: EventDraft,
    week: DayOfWeek,
    onChange: List<*>,
    onChanged: (EventDraft) -> Unit
) {
    // The switch is checked for timed drafts, the inverse of allDay, and turning it off makes the
    // draft all-day. All-day drafts show a start row only, with its own label; timed drafts show
    // start and end rows.
    val id = draft.resolveZone
    SwitchRow(
        stringResource(2131821198),
        !draft.allDay,
        false,
        onCheckedChange = { timed -> onChanged(draft.copy(allDay = !timed)) }
    )
    if (draft.allDay) {
        showDateTimeRow(stringResource(2131821200), draft.start, id, true, week) { instant ->
            onChanged(draft.copy(start = instant))
        }
    } else {
        showDateTimeRow(stringResource(2131820769), draft.start, id, false, week) { instant ->
            onChanged(draft.copy(start = instant))
        }
        showDateTimeRow(stringResource(2131820754), draft.end, id, false, week) { instant ->
            onChanged(draft.copy(end = instant))
        }
    }
}

@Composable
fun showTimeSection(
    draft: EventDraft,
    week: DayOfWeek,
    dayIndex: Int,
    onDismiss: () -> Unit,
    onPick: (EventDraft) -> Unit
) {
    // The switch here reflects allDay directly. Start and end rows are always shown, with time
    // chips hidden for all-day drafts. The zone row appears only for timed drafts, and tapping it
    // calls onDismiss.
    val id = draft.resolveZone
    SwitchRow(
        stringResource(2131820743),
        draft.allDay,
        false,
        onCheckedChange = { allDay -> onPick(draft.copy(allDay = allDay)) }
    )
    showDateTimeRow(stringResource(2131820769), draft.start, id, draft.allDay, week) { instant ->
        onPick(draft.copy(start = instant))
    }
    showDateTimeRow(stringResource(2131820754), draft.end, id, draft.allDay, week) { instant ->
        onPick(draft.copy(end = instant))
    }
    if (!draft.allDay) {
        LabeledRow(
            stringResource(2131820770),
            Modifier.clickable(role = Role.Button, onClick = onDismiss)
        ) {
            Text(prettyZoneName(draft.timeZone))
        }
    }
}

/**
 * Stores changed in the holder. For new non-task drafts it also swaps the reminder defaults when
 * the draft flips between all-day and timed. The swap happens only while the current alarms still
 * equal the defaults for the current mode, so reminders the user has customised are kept. Existing
 * items and tasks are stored unchanged.
 */
fun onDraftChanged(
    item: AgendaItem?,
    current: EventDraft,
    model: CalendarViewModel,
    request: EventDraftHolder,
    changed: EventDraft
) {
    // A new event keeps following the default reminders when it switches between all-day and timed.
    val updated = if (item == null && !changed.isTodo && changed.allDay != current.allDay &&
        current.alarms == model.settings.getAlerts(current.allDay)
    ) {
        changed.copy(alarms = model.settings.getAlerts(changed.allDay))
    } else {
        changed
    }
    request.setDraft(updated)
}

/**
 * Adjusts a draft when its kind changes. Leaving out-of-office clears a title that is still
 * exactly defaultTitle and sets isAway to false. Entering out-of-office picks a calendar that
 * supports it: the draft's own calendar if it qualifies, else the settings' default among the
 * supporting ones, else the first supporting one. first() throws if none support it. The draft
 * also gets defaultTitle when its title is blank, turns on declining new invitations, and drops
 * all guests.
 */
fun resolveDraftCalendar(
    draft: EventDraft,
    outOfOffice: Boolean,
    model: CalendarViewModel,
    defaultTitle: String
): EventDraft {
    if (!outOfOffice) {
        return draft.copy(
            title = if (draft.title == defaultTitle) "" else draft.title,
            isAway = false
        )
    }
    val calendars = openedCalendars(model).filter { it.supportsOutOfOffice }
    val calendar: OpenedCalendar = calendars.firstOrNull { it.id == draft.calendarId }
        ?: model.settings.findDefaultCalendar(ArrayList(calendars))
        ?: calendars.first()
    val title = if (draft.title.isBlank()) defaultTitle else draft.title
    return draft.copy(
        calendarId = calendar.id,
        title = title,
        isDeclineNew = true,
        guests = emptyList(),
        isAway = true
    )
}
