/*
 * Renders work-hours settings from the view model's settings draft, and shows nothing while that
 * draft is null. The toggle group always appears. When the hours are on, a per-weekday section and
 * a caption about the time zone follow it.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.galvoza.calendar.R
import app.ui.common.LocalEventDateFormatter as LocalStringResources
import app.calendar.sync.CalendarViewModel
import app.theme.Typography as CalendarTextStyles
import app.theme.ColorTokens
import calendar.ui.TitledSection as FormGroup
import me.galvoza.calendar.core.SettingsDraft
import me.galvoza.calendar.core.WorkHours

@Composable
fun WorkHoursSettings(vm: CalendarViewModel) {
    // The composition-local value is passed down to WeekdayHoursSection, which uses it for the day
    // names.
    val user = LocalStringResources.current
    vm.settingsDraft?.let { draft ->
        val values = draft.values
        // With no saved hours, the defaults are used but switched off, so only the toggle group
        // shows.
        val hours = values.hours ?: WorkHours.defaultHours().copy(isOn = false)

        // ReminderToggleGroup returns a content lambda, which is invoked here with the FormGroup
        // receiver.
        FormGroup { ReminderToggleGroup(draft, hours, vm)(this) }
        if (hours.isOn) {
            FormGroup {
                WeekdayHoursSection(
                    vm,
                    user,
                    hours,
                    draft
                )
            }
            val zoneName = prettyZoneName(hours.zone)
            // When the zone id matches the device default, the device wording is shown; otherwise
            // the prettyZoneName result is put into the zone string.
            Text(
                text = if (hours.zone == java.time.ZoneId.systemDefault().id)
                    stringResource(R.string.work_using_device_zone)
                else

                    stringResource(R.string.work_using_zone, zoneName),
                style = CalendarTextStyles.caption,
                color = ColorTokens.current.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 4.dp)
            )
        }
    }
}
