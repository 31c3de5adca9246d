/*
 * Click handler that, only when enabled and the model isn't loading, clears focus and then calls
 * onSent.
 */
package app.recovery

import androidx.compose.ui.focus.FocusManager
import app.calendar.sync.CalendarViewModel

class SendAction(
    val enabled: Boolean,
    val model: CalendarViewModel,
    val focusManager: FocusManager,
    val onSent: () -> Unit,
    val variant: Int,
) : () -> Unit {

    override operator fun invoke() {
        if (enabled && !model.isLoading) {
            focusManager.clearFocus()
            onSent()
        }
    }
}
