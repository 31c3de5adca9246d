/*
 * Shows the recurrence editor inside an animated visibility slot, starting weeks on the view
 * model's week start. An edited rule is stored as the draft's custom field, and the new draft goes
 * to onRepeatChange.
 */
package app.calendar.ui3

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Column
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.EventDraft

/** AnimatedVisibility content for the custom recurrence controls. */
internal class RepeatOptionsAnimated(
    private val draft: EventDraft,
    private val viewModel: CalendarViewModel,
    private val onRepeatChange: (EventDraft) -> Unit,
) {
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        Column {
            RecurrenceEditor(
                draft = draft,
                firstDay = viewModel.weekStart,
                onChange = remember(onRepeatChange, draft) { { it: me.galvoza.calendar.core.EventData.Rule -> onRepeatChange(draft.copy(custom = it)) } },
            )
        }
    }
}
