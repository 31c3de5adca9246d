package app.calendar.dialogs

import androidx.compose.runtime.Composable
import app.calendar.sync.EventScope
import calendar.agenda.ChangeScopeDialog
import me.galvoza.calendar.core.AgendaItem

/**
 * Asks to confirm deleting [item]; a repeating item offers [scopes], a single one only the
 * [confirmText] button (its scope is ALL). [onConfirm] gets the scope after [onDismiss] closes the
 * question. [destructive] marks the confirmation as a deletion, which the scope question always is.
 */
@Composable
fun ConfirmDeleteDialog(
    title: String,
    item: AgendaItem,
    scopes: List<EventScope>,
    confirmText: String,
    onDismiss: () -> Unit,
    note: String?,
    destructive: Boolean,
    onConfirm: (EventScope) -> Unit,
) {
    ChangeScopeDialog(title, item, scopes, confirmText, onDismiss, onDismiss, note, item) { scope ->
        onDismiss()
        onConfirm(scope)
    }
}
