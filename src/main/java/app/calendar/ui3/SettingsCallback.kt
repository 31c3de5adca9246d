/*
 * Routes one committed settings value to the view model by mode, and the value's runtime type must
 * match the mode or the cast throws. Modes 0 to 3 set the name, other zones, widgets and zone
 * choice; any other mode handles the work-hours switch.
 */
package app.calendar.ui3

import java.time.ZoneId
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.SettingsValues
import me.galvoza.calendar.core.WorkHours

/** Commit handlers for the settings rows. */
internal class SettingsCallback(
    private val mode: Int,
    private val draft: SettingsDraft,
    private val viewModel: CalendarViewModel,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> setName(viewModel, draft, it as String)
            1 -> viewModel.applySettingsDraft(draft.copy(values = draft.values.copy(zones = it as List<me.galvoza.calendar.core.OtherZone>)))
            2 -> viewModel.applySettingsDraft(draft.copy(values = draft.values.copy(widgets = it as Boolean)))
            // True clears the zone override to null; false restores the saved zone, or the device
            // default zone id.
            3 -> viewModel.applySettingsDraft(draft.copy(values = draft.values.copy(zone = if (it as Boolean) null else (draft.saved.zone ?: ZoneId.systemDefault().id))))
            else -> applyWorkHours(
                draft,
                if (!((it as Boolean) || draft.saved.hours != null)) {
                    // Null only when switching off with no saved hours; otherwise current, saved
                    // or default hours are kept with isOn set to the value.
                    null
                } else {
                    (draft.values.hours ?: draft.saved.hours ?: WorkHours.defaultHours()).copy(isOn = it)
                },
                viewModel,
            )
        }
    }
}
