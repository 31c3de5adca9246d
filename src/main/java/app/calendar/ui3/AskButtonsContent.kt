/*
 * Supplies the action row of a confirmation prompt about a calendar member as a column content
 * block. It shows a delete alert button whose click runs a RemoveMemberAction built from every
 * captured state and service, then a confirm text button driven by a StateActionLauncher over the
 * title state and confirm callback. Both actions are rebuilt on each pass through the body.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import me.galvoza.calendar.R
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import app.ui.common.AlertButton
import app.ui.common.TextButton
import app.calendar.sync.CalendarViewModel
import app.calendar.StateActionLauncher

class AskButtonsContent(
    private val titleState: MutableState<String?>,
    private val nameState: MutableState<String?>,
    private val onConfirm: (String) -> Unit,
    private val calendar: OpenedCalendar,
    private val member: WireCalendar.Member,
    private val coroutineScope: CoroutineScope,
    private val viewModel: CalendarViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The body is skipped only when the masked change flags equal 16 and the composer reports
        // that it may skip; otherwise both buttons are emitted, delete first.
        if ((changed and 17) != 16 || !composer.skipping) {
            val label = stringResource(R.string.action_delete)
            val action = RemoveMemberAction(titleState, nameState, onConfirm, calendar, member, coroutineScope, viewModel)
            AlertButton(label, action, Modifier.testTag("askAct"), false, true, false)

            val label2 = stringResource(R.string.utils_confirm)
            val action2 = StateActionLauncher(2, titleState, onConfirm)
            TextButton(label2, action2, Modifier, false, true, false)
        }
    }
}
