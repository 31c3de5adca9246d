/*
 * Scans answering apps on the IO dispatcher and stores as pending changes the found accounts that
 * are not already signed in, keeping all of them when there is no account manager; if none are
 * pending, any search query moves into the error message and is cleared.
 */
package app.calendar.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountsRefresher(private val viewModel: CalendarViewModel) {
    suspend operator fun invoke() {
        val answeringApps = withContext(Dispatchers.IO) {
            AnsweringAppsScanner(viewModel).scan()
        }
        val savedAccounts = viewModel.accountManager?.accounts
        viewModel.pendingChanges.value = answeringApps.filterNot { candidate ->
            savedAccounts != null && savedAccounts.isSignedIn(candidate.address)
        }
        if (viewModel.pendingChanges.value.isEmpty()) {
            viewModel.searchQuery.value?.let { message ->
                viewModel.errorMessage = message
                viewModel.searchQuery.value = null
            }
        }
    }
}
