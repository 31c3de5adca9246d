/*
 * Shows a single checkbox row for work hours. Its checked state comes from the WorkHours value
 * passed in, and changes go through a SettingsCallback built from the settings draft and the view
 * model.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.calendar.sync.CalendarViewModel
import calendar.ui.ToggleRow as CheckboxRow
import me.galvoza.calendar.R
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WorkHours

class ReminderToggleGroup(
    private val draft: SettingsDraft,
    private val workHours: WorkHours,
    private val state: CalendarViewModel,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(`$this$FormGroup`: ColumnScope) {
        val label = stringResource(R.string.work_hours_title)
        // The checked value is read from workHours, not from the draft that the callback edits, so
        // the row reflects whatever WorkHours the caller supplies.
        val checked = this.workHours.isOn
        // This is keyed on the view model and draft only, because those are the values the
        // callback captures.
        val onChange = remember(this.state, this.draft) { SettingsCallback(4, this.draft, this.state) }
        CheckboxRow(
            label,
            checked,
            false,
            onChange = onChange,
        )
    }
}
