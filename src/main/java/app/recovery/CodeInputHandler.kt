package app.recovery

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.RecoveryStep

// Kind 0 replaces the address and clears the rest; any other kind keeps at most six digits of the typed code.
class CodeInputHandler(
    private val viewModel: CalendarViewModel,
    private val step: RecoveryStep,
    private val kind: Int,
) : (String) -> Unit {

    /**
     * Example: kind 1 with "12-34 5678" stores "123456". Kind 0 stores the text as typed and
     * resets the code to empty.
     */
    override fun invoke(input: String): Unit = when (kind) {
        0    -> { viewModel.recoveryStep = step.copy(email = input, code = "") }
        else -> { viewModel.recoveryStep = step.copy(code = input.filter { it.isDigit() }.take(6)) }
    }
}
