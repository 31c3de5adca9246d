/*
 * Draws the event's title field and, for some drafts, a location field. The title field takes
 * focus through the passed requester and uses the large headline style. Each field's change
 * callback is a DraftUpdate that is remembered, so it is rebuilt only when the holder or the draft
 * changes.
 */
package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import calendar.ui.InputField
import me.galvoza.calendar.R
import app.theme.Typography
import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventDraft

@Composable
fun EventDetailsForm(
    eventDraft: EventDraft,
    focusRequester: FocusRequester,
    eventDraftHolder: EventDraftHolder
) {
    InputField(eventDraft.title, stringResource(R.string.title), modifier = Modifier.focusRequester(focusRequester), textStyle = Typography.headlineLarge, onChange = remember(eventDraftHolder, eventDraft) { DraftUpdate(eventDraftHolder, eventDraft, 3) })
    // For an away or to-do draft the location field is not drawn, so its value cannot be edited
    // here.
    if (!eventDraft.isAway && !eventDraft.isTodo) {
        InputField(eventDraft.location, stringResource(R.string.location), onChange = remember(eventDraftHolder, eventDraft) { DraftUpdate(eventDraftHolder, eventDraft, 4) })
    }
}
