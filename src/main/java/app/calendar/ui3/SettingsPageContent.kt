/*
 * Builds a settings section in two modes, chosen by the integer passed at construction. Any mode
 * other than 0 hosts a new mode-0 instance of this class inside a TitledSection. The outer call
 * therefore supplies the section frame and the inner one its rows. Mode 0 shows a checkbox that is
 * checked exactly when no email is set. When an email is present, it adds a clickable row that
 * displays the email through FormContent and drives a BooleanStateSetter on the shared expanded
 * state.
 */
package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.calendar.BooleanStateSetter
import app.calendar.sync.CalendarViewModel
import app.recovery.FormContent
import calendar.ui.CheckboxRow
import calendar.ui.SettingsRow
import calendar.ui.TitledSection
import me.galvoza.calendar.core.SettingsDraft

class SettingsPageContent(
    private val email: String?,
    private val state: CalendarViewModel,
    private val draft: SettingsDraft,
    private val expandedState: MutableState<Boolean>,
    private val mode: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        when (mode) {
            0 -> {
                val label = stringResource(2131820637)
                val email = this.email
                // The callback edits the draft through the view model, but the checkbox's own
                // value comes from the email alone.
                val onChange = remember(this.state, this.draft) { SettingsCallback(this.draft, this.state, 3) }
                CheckboxRow(
                    label,
                    email == null,
                    false,
                    onChange = onChange,
                )
                // With a null email, only the checkbox is shown.
                if (email != null) {
                    val emailLabel = stringResource(2131820770)
                    // A click hands the shared expanded state to BooleanStateSetter. It is
                    // remembered on that state alone, since that is all the setter captures.
                    SettingsRow(
                        emailLabel,
                        Modifier.clickable(
                            role = Role.Button,
                            onClick = remember(this.expandedState) { BooleanStateSetter(17, this.expandedState) },
                        ),
                        value = rememberComposableLambda(-921345625, true, FormContent(email, 2)) as @Composable () -> Unit,
                    )
                }
            }
            else -> {
                // The page body is the mode-0 variant of this class, hosted in a form group
                TitledSection(
                    content = rememberComposableLambda(
                        -1615427552,
                        true,
                        SettingsPageContent(this.email, this.state, this.draft, this.expandedState, 0),
                    ) as @Composable ColumnScope.() -> Unit,
                )
            }
        }
    }
}
