/*
 * Builds the settings rows for a WireCalendar.FromUrl entry from the fields of fromUrl alone. A
 * caller constructs FormGroupContent with the shared loading and errorState holders and invokes it
 * inside a column. The repair row hands those same holders to CalendarFlow, so its running state
 * and any error show up through them, and the rows here react to loading on the next
 * recomposition.
 */
package app.calendar.ui3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.calendar.DeleteCallback
import app.calendar.PlainText
import app.calendar.sync.CalendarSync
import app.calendar.ui.CalendarUiLambda
import app.recovery.CalendarFlow
import app.theme.ColorTokens
import app.theme.Typography
import calendar.ui.SettingsRow
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.R
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.WireCalendar
import java.time.OffsetDateTime

private class FormGroupContent(
    val fromUrl: WireCalendar.FromUrl,
    private val repository: DeleteCallback,
    val appModel: AppModel,
    private val calendar: OpenedCalendar,
    private val onAction: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The host caption row appears only when holidays is null, and the same check sets
        // hasClicked on the status rows below.
        if (fromUrl.holidays == null) SettingsRow(
            stringResource(R.string.calendar_url_caption),
            hasClicked = false,
            value = { PlainText(fromUrl.host, style = Typography.headlineMedium, color = ColorTokens.schemeFor().secondaryText) },
        )
        // A missing or unparseable fetchedAt becomes null rather than throwing, so no last-synced
        // row is drawn for it.
        val syncedAt = fromUrl.fetchedAt?.let { raw ->
            runCatching { OffsetDateTime.parse(raw).toInstant() }.getOrNull()
        }
        // A failing status takes precedence over the last-synced row, so both are never shown
        // together. The reason is mapped to a string resource by CalendarSync.errorMessageRes and
        // wrapped in the sync_error text.
        if (fromUrl.status == "failing") {
            SettingsRow(
                stringResource(R.string.sync_error, stringResource(CalendarSync.errorMessageRes(fromUrl.reason))),
                hasClicked = fromUrl.holidays == null,
                hasProperties = ColorTokens.schemeFor().error,
            )
        } else if (syncedAt != null) {
            SettingsRow(
                stringResource(R.string.last_synced),
                hasClicked = fromUrl.holidays == null,
                value = { CalendarUiLambda(5, syncedAt) },
            )
        }
        // The repair row stays visible but ignores clicks while loading.value is true, so repeated
        // taps cannot start another CalendarFlow until that flag goes false.
        SettingsRow(
            stringResource(R.string.repair),
            modifier = Modifier.clickable(
                enabled = !loading.value,
                role = Role.Button,
                onClick = { CalendarFlow(repository, appModel, calendar, onAction, loading, errorState) },
            ),
            hasProperties = ColorTokens.schemeFor().accent,
        )
    }
}
