/*
 * Draws a notes field at least four lines tall, labelled with the singular note string for away
 * drafts and the plural otherwise; its remembered change callback is a DraftUpdate.
 */
package app.calendar.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import calendar.ui.InputField
import me.galvoza.calendar.R
import app.calendar.sync.EventDraftHolder
import me.galvoza.calendar.core.EventDraft

@Composable
fun EventNoteField(
    eventDraft: EventDraft,
    eventDraftHolder: EventDraftHolder
) {
    InputField(eventDraft.notes, stringResource(if (eventDraft.isAway) R.string.note else R.string.notes), minLines = 4, onChange = remember(eventDraftHolder, eventDraft) { DraftUpdate(eventDraftHolder, eventDraft, 7) })
}
