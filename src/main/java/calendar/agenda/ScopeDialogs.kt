package calendar.agenda

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.calendar.sync.EventScope
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem

/*
 * The two questions a moved or deleted event may need, written from their callers
 * (RecurringEventDialog here, renderItemDetails in app/calendar/ui3/AgendaItemComposables.kt).
 */

/**
 * Asks which occurrences a change of [item] applies to; [preview] is the item as it will be. With
 * no [options] (a single event) only the confirm button is offered, and it applies to all.
 * [note] is shown under the question; cancel puts the change back.
 */
@Composable
fun ChangeScopeDialog(
    title: String,
    item: AgendaItem,
    options: List<EventScope>,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    note: String?,
    preview: AgendaItem,
    onSelect: (EventScope) -> Unit,
) {
    val formatter = LocalEventDateFormatter.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(Modifier.selectableGroup(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(formatter.formatTitle(item), color = appColors().onSurface, style = Typography.titleMedium)
                Text(formatter.formatTimeRange(preview), color = appColors().onSurfaceVariant, style = Typography.bodyLarge)
                if (note != null) Text(note, color = appColors().onSurfaceVariant, style = Typography.bodyMedium)
                for (option in options) {
                    Text(
                        stringResource(
                            when (option) {
                                EventScope.THIS -> R.string.scope_this
                                EventScope.FOLLOWING -> R.string.scope_following
                                EventScope.ALL -> R.string.scope_all
                            },
                        ),
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .clickable(role = Role.Button) { onSelect(option) }
                            .padding(vertical = 14.dp),
                        color = appColors().accent,
                        style = Typography.titleMedium,
                    )
                }
            }
        },
        confirmButton = {
            if (options.isEmpty()) TextButton(onClick = { onSelect(EventScope.ALL) }) { Text(confirmLabel) }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.action_cancel)) } },
    )
}

/**
 * Asks whether the guests ([count] of them) are told about a change; [onConfirm] gets the answer
 * after [onDismiss] closes the question. Dismissing it also runs [onCancel] when given, which puts
 * the change back.
 */
@Composable
fun NotifyAttendeesDialog(
    title: String,
    count: Int,
    onDismiss: () -> Unit,
    onCancel: (() -> Unit)? = null,
    onConfirm: (Boolean) -> Unit,
) {
    AlertDialog(
        onDismissRequest = {
            onCancel?.invoke()
            onDismiss()
        },
        title = { Text(title) },
        text = { Text(pluralStringResource(R.plurals.guests_count, count, count)) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm(true)
            }) { Text(stringResource(R.string.action_send)) }
        },
        dismissButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm(false)
            }) { Text(stringResource(R.string.action_dont_send)) }
        },
    )
}
