/*
 * Wraps a call to done as a no-argument function, capturing the guest state, callbacks, query and
 * lists at construction time.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import me.galvoza.calendar.core.AgendaItem

private class GuestsDoneFunction(
    private val guestsState: MutableState<String?>,
    private val onDone: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val query: String,
    private val guestIds: ArrayList<String>,
    private val people: List<AgendaItem.Person>,
) : () -> Unit {
    override fun invoke() {
        done(guestsState, onDone, onSelect, query, guestIds, people)
    }
}
