package screen

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import app.calendar.sync.SettingsContent
import app.calendar.sync.SettingsPhase
import app.calendar.sync.StatusCollector
import app.network.NetworkSyncEffect
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.MainActivity

/**
 * MainActivity's content: the theme of the shown account, its phase (SettingsContent kind 1:
 * logo, sign-in, lock, calendars or the missing-access notice) and, over it, the sign-in of an
 * account being added (kind 0). Every signed-in account syncs when the network comes back.
 */
@Composable
fun MainScreen(activity: MainActivity) {
    val accounts = activity.getModel()
    val viewModel = accounts.activeModel
    AppTheme.ThemeContent(viewModel.theme, viewModel.timeZoneChanges) {
        Box {
            Crossfade(SettingsPhase.of(viewModel), label = "phase") { phase ->
                SettingsContent(viewModel, 1).invoke(phase, currentComposer, 0)
            }
            val adding = accounts.selectedModel
            if (adding != null) {
                SettingsContent(adding, 0).invoke(SettingsPhase.of(adding), currentComposer, 0)
            }
        }
    }
    // The system bars and the app's night mode follow the shown account's theme.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(viewModel.theme, block = StatusCollector(activity, viewModel, null) as suspend CoroutineScope.() -> Unit)
    for (model in accounts.models) {
        key(model) { NetworkSyncEffect(activity, model) }
    }
}
