package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import calendar.ui.CalendarComposables
import app.theme.Typography
import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventDraft

@Composable
fun app.calendar.ui3.EventDetailsForm(
    eventDraft: EventDraft,
    focusRequester: FocusRequester,
    eventDraftHolder: EventDraftHolder
) {
    // The title field takes focusRequester so callers can move focus to it, and it may span lines.
    CalendarComposables.InputField(eventDraft.title, stringResource(R.string.title), modifier = Modifier.focusRequester(focusRequester), singleLine = false, textStyle = Typography.headlineLarge, onValueChange = remember(eventDraftHolder, eventDraft) { DraftUpdate(eventDraftHolder, eventDraft) { draft, it -> draft.copy(title = it) } })
    if (!eventDraft.isAway && !eventDraft.isTodo) {
        CalendarComposables.InputField(eventDraft.location, stringResource(R.string.location), onValueChange = remember(eventDraftHolder, eventDraft) { DraftUpdate(eventDraftHolder, eventDraft) { draft, it -> draft.copy(location = it) } })
    }
}
