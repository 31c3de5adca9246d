/*
 * Renders one form switch bound to the draft's allDay flag; toggling it sends a copy of the draft
 * with only allDay changed to onDraftChange, so the switch shows the new value only after the
 * parent builds this group again with the updated draft.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import me.galvoza.calendar.core.EventDraft
import me.galvoza.calendar.R
import app.ui.form.SwitchRow as FormSwitch

/** FormGroup holding the draft's all-day switch. */
internal class AllDaySwitchGroup(
    private val draft: EventDraft,
    private val onDraftChange: (EventDraft) -> Unit,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        val allDayLabel = stringResource(R.string.all_day)
        val allDayVal = draft.allDay
        // Keyed on both callback and draft so the lambda always copies the current draft.
        val onAllDayChange = remember(onDraftChange, draft) {
            { it: Boolean -> onDraftChange(draft.copy(allDay = it)) }
        }
        FormSwitch(allDayLabel, allDayVal, false, onCheckedChange = onAllDayChange)
    }
}
