/*
 * Stores the session's email as the address preference in the view model's secure store; keys are
 * not written.
 */
package app.calendar.sync

import me.galvoza.calendar.data.SecureStore
import me.galvoza.calendar.data.Session

internal class SaveSessionAddressTask(
    private val viewModel: CalendarViewModel,
    private val session: Session,
) {
    operator fun invoke() {
        val secureStore: SecureStore = viewModel.secureStore
        secureStore.setPref("address", session.email)
    }
}
