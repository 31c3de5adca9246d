package app.recovery

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.RecoveryRetryWrapper
import me.galvoza.calendar.core.Recovery

// The recovery screen's requests. Each runs guarded (busy indicator on, failures shown as the
// view model's error message, recovery failures reworded) and reports success through its callback.

/** Asks the server to start a recovery for [email]. */
fun CalendarViewModel.startRecovery(email: String, onStarted: (Recovery.Start) -> Unit) {
    val step: suspend () -> Unit = { onStarted(api.startRecovery(email)) }
    launchGuarded { RecoveryRetryWrapper(step, this)() }
}

/** Opens the recovery start's keys with the twelve [words]. */
fun CalendarViewModel.openRecovery(start: Recovery.Start, words: List<String>, onOpened: (Recovery.Opened) -> Unit) {
    val step: suspend () -> Unit = { onOpened(loadRecoveryState(words, start)) }
    launchGuarded { RecoveryRetryWrapper(step, this)() }
}

/** Sets [password] as the account's new password, keeping its keys. */
fun CalendarViewModel.finishRecovery(
    address: String,
    password: String,
    start: Recovery.Start,
    opened: Recovery.Opened,
    onDone: () -> Unit,
) {
    val step: suspend () -> Unit = {
        completeRecovery(this, address, password, start, opened)
        onDone()
    }
    launchGuarded { RecoveryRetryWrapper(step, this)() }
}
