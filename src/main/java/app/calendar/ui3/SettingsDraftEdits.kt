package app.calendar.ui3

import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WorkHours

// The two settings-draft edits that SettingsCallback (in the build) calls, moved here unchanged
// from CalendarSettings.kt (setName) and SettingsPage.kt (applyWorkHours), which are out of the
// build. Their other callers (CalendarSettings.kt, WorkDayLambda.kt) find them here (same package).

/**
 * Only the calendar name changes; every other draft value is carried over by copy.
 */
fun setName(viewModel: CalendarViewModel, draft: SettingsDraft, name: String) {
    viewModel.applySettingsDraft(
        draft.copy(
            values = draft.values.copy(calendar = name),
        )
    )
}

/**
 * Only the hours inside the draft values are replaced. The whole draft is applied at once, and all
 * other settings are kept.
 */
fun applyWorkHours(draft: SettingsDraft, hours: WorkHours?, vm: CalendarViewModel) {
    vm.applySettingsDraft(draft.copy(values = draft.values.copy(hours = hours)))
}
