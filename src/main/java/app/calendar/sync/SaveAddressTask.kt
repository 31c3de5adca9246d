/*
 * Writes the account keys, then the address preference, to the view model's secure store, on
 * whatever thread invokes it.
 */
package app.calendar.sync

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.data.SecureStore

internal class SaveAddressTask(
    private val viewModel: CalendarViewModel,
    private val keys: AccountKeys,
    private val address: String,
) {
    operator fun invoke() {
        val secureStore: SecureStore = viewModel.secureStore
        secureStore.setKeys(keys)
        secureStore.setPref("address", address)
    }
}
