package app.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.Insights2
import app.calendar.sync.Settings
import app.calendar.ui3.setHidden
import app.theme.Typography
import app.theme.appColors
import kotlinx.coroutines.launch
import me.galvoza.calendar.R

/**
 * The drawer's panel, which no file held (SettingsSections kind 2 shows it 300dp wide at full
 * height): the account's rows, the views, the calendars shown or hidden, the weekly insights and the
 * settings. Picking a view, the insights or the settings calls [onDismiss].
 */
object SidePanels {
    @Composable
    fun SidePanel(viewModel: CalendarViewModel, modifier: Modifier, onDismiss: () -> Unit) {
        val scope = rememberCoroutineScope()
        Column(modifier.background(appColors().sheet).verticalScroll(rememberScrollState()).padding(12.dp)) {
            AccountPanel(viewModel)
            HorizontalDivider()
            for (mode in DisplayMode.entries) {
                NavigationDrawerItem(
                    label = { Text(stringResource(mode.labelRes), style = Typography.titleMedium) },
                    selected = mode == viewModel.viewMode,
                    onClick = {
                        viewModel.setViewMode(mode, emptyList())
                        onDismiss()
                    },
                )
            }
            HorizontalDivider()
            for (calendar in viewModel.calendars) {
                val shown = calendar.id !in viewModel.hiddenCalendars
                Row(
                    Modifier.fillMaxWidth().toggleable(shown, role = Role.Checkbox) { on ->
                        viewModel.setHidden(calendar.id, !on)
                        scope.launch { viewModel.rebuildAgenda() }
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(shown, null)
                    Text(calendar.name, color = appColors().onSurface)
                }
            }
            HorizontalDivider()
            NavigationDrawerItem(
                label = { Text(stringResource(R.string.drawer_insights), style = Typography.titleMedium) },
                selected = false,
                onClick = {
                    onDismiss()
                    viewModel.updateSyncState(Insights2.INSTANCE)
                },
            )
            NavigationDrawerItem(
                label = { Text(stringResource(R.string.returnedactioncontrollersettings), style = Typography.titleMedium) },
                selected = false,
                onClick = {
                    onDismiss()
                    viewModel.updateSyncState(Settings.INSTANCE)
                },
            )
        }
    }
}
