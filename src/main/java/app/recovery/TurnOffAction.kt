package app.recovery

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.calendar.sync.CalendarViewModel
import app.calendar.CodeEntrySheet

class TurnOffAction(
    val scope: CoroutineScope,
    val errorState: MutableState<*>,
    val loadingState: MutableState<*>,
    val model: CalendarViewModel,
    val onClose: (Any?) -> Unit,
    val onConfirm: () -> Unit,
    val stateValue: MutableState<*>,
    val variant: Int,
) : () -> Unit {

    /**
     * This passes the stored scope and states on to CodeEntrySheet.verifyCode, so the object can
     * stand in for a plain click handler.
     */
    override operator fun invoke() {
        CodeEntrySheet.verifyCode(
            scope = scope,
            errorState = errorState,
            loadingState = loadingState,
            model = model,
            onClose = onClose,
            onConfirm = onConfirm,
            stateValue = stateValue,
        )
    }
}
