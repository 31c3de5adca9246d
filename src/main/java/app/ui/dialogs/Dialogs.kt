package app.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.calendar.sync.EventScope
import app.theme.ColorTokens
import app.theme.Typography
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem

// Dialogs of the event editor (app/calendar/ui3/EventEditorKt2.kt).

/** A date or time picker in a dialog: OK reports the pick through [onConfirm], then closes. */
@Composable
fun PickerDialog(title: String, onDismiss: () -> Unit, onConfirm: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.padding(16.dp), RoundedCornerShape(28.dp), ColorTokens.current.sheet) {
            Column(Modifier.padding(top = 20.dp)) {
                Text(title, Modifier.padding(horizontal = 24.dp), ColorTokens.current.onSurface, style = Typography.titleLarge)
                content()
                androidx.compose.foundation.layout.Row(Modifier.align(androidx.compose.ui.Alignment.End).padding(8.dp)) {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                    TextButton(onClick = { onConfirm(); onDismiss() }) { Text(stringResource(android.R.string.ok)) }
                }
            }
        }
    }
}

/**
 * Asks how a change to [item] is saved: one button per scope in [options] (a non-recurring item
 * has none and gets the single [confirmLabel] button, which saves the whole event), with [message]
 * above them when there is one.
 */
@Composable
fun ChoiceDialog(
    title: String,
    item: AgendaItem,
    options: List<EventScope>,
    confirmLabel: String,
    onDismiss: () -> Unit,
    message: String? = null,
    onSelect: (EventScope) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (message != null) Text(message, color = ColorTokens.current.onSurfaceVariant)
                options.forEach { scope ->
                    val label = stringResource(
                        when (scope) {
                            EventScope.THIS -> R.string.scope_this
                            EventScope.FOLLOWING -> R.string.scope_following
                            EventScope.ALL -> R.string.scope_all
                        },
                    )
                    Text(
                        label,
                        Modifier
                            .fillMaxWidth()
                            .clickable(role = Role.Button) { onDismiss(); onSelect(scope) }
                            .padding(vertical = 12.dp),
                        ColorTokens.current.onSurface,
                    )
                }
            }
        },
        confirmButton = {
            if (options.isEmpty()) {
                TextButton(onClick = { onDismiss(); onSelect(EventScope.ALL) }) { Text(confirmLabel) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** A dialog around [content], closed by [onDismiss]. */
@Composable
fun ContentDialog(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(28.dp), color = ColorTokens.current.sheet) { content() }
    }
}

/** Asks whether the [count] guests are told of the change: Yes and No both save ([onConfirm]). */
@Composable
fun NotifyGuestsDialog(title: String, count: Int, onDismiss: () -> Unit, onConfirm: (Boolean) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(androidx.compose.ui.res.pluralStringResource(R.plurals.guests_count, count, count)) },
        confirmButton = { TextButton(onClick = { onDismiss(); onConfirm(true) }) { Text(stringResource(R.string.action_yes)) } },
        dismissButton = { TextButton(onClick = { onDismiss(); onConfirm(false) }) { Text(stringResource(R.string.action_no)) } },
    )
}
