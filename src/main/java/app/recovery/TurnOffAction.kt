package app.recovery

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.calendar.sync.CalendarViewModel
import app.calendar.submitCode

class TurnOffAction(
    val scope: CoroutineScope,
    val errorState: MutableState<*>,
    val loadingState: MutableState<*>,
    val model: CalendarViewModel,
    val onClose: (() -> Unit) -> Unit,
    val onConfirm: () -> Unit,
    val stateValue: MutableState<*>,
    val variant: Int,
) : () -> Unit {

    /**
     * This passes the stored scope and states on to submitCode (CodeEntrySheet.kt), so the object
     * can stand in for a plain click handler.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        submitCode(
            scope = scope,
            error = errorState as MutableState<String?>,
            submitting = loadingState as MutableState<Boolean>,
            viewModel = model,
            close = onClose,
            onVerified = onConfirm,
            code = stateValue as MutableState<String>,
        )
    }
}
