/*
 * Renders one alert reminder list from a settings draft, choosing the list by the mode given at
 * construction. Mode 0 shows the draft's email alerts as not all-day. Any other mode shows its
 * popup alerts as all-day. In both cases edits go through a SettingsCallback built from the view
 * model and the draft, and it is remembered against those two values.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.calendar.sync.CalendarViewModel
import app.calendar.ui2.AlertReminderList
import me.galvoza.calendar.core.SettingsDraft

class CalendarListGroup(
    private val draft: SettingsDraft,
    private val state: CalendarViewModel,
    private val mode: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(`$this$FormGroup`: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        when (mode) {
            0 -> AlertReminderList(
                alerts = draft.values.emailAlerts,
                allDay = false,
                disabled = false,
                onChange = remember(state, draft) { SettingsCallback(state, draft, 1) },
            )
            else -> AlertReminderList(
                alerts = draft.values.popupAlerts,
                allDay = true,
                disabled = false,
                onChange = remember(state, draft) { SettingsCallback(state, draft, 2) },
            )
        }
    }
}
