/*
 * Shows a confirmation dialog for unsaved settings. Its title is fixed, and its body is a plural
 * string sized by how many entries the settings draft has changed. A button row below hands the
 * hide callback, settings editor, view model and state to DraftPromptBody, which acts on the
 * user's choice.
 */
package app.calendar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.calendar.dialogs.ConfirmDialog
import app.calendar.dialogs.ConfirmDialogButtons
import app.calendar.settings.SettingsEditor
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.R

class DraftPromptContent(
    private val viewModel: CalendarViewModel,
    private val callbacks: SettingsEditor,
    private val state: T.W_2,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        hide: (Any?) -> Unit,
    ) {
        // With no draft the count falls back to 0. The count is passed twice: once to choose the
        // plural form and once as the format argument.
        val diffs = viewModel.getSettingsDraft()?.changedCount() ?: 0
        ConfirmDialog(
            stringResource(R.string.dialog_save_settings),
            pluralStringResource(R.plurals.settings_unsaved_body, diffs, diffs),
        )
        ConfirmDialogButtons {
            DraftPromptBody(hide, callbacks, viewModel, state)
        }
    }
}
