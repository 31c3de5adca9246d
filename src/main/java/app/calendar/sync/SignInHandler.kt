/*
 * Runs one app sign-in attempt: it waits for any open job, notes whether a stored pending sign-in
 * was still valid, runs the sign-in flow and then sets view-model state for each outcome. During
 * the flow, keys and address are saved on the I/O dispatcher. The sign-in screen is closed after
 * every outcome except a sign-in to an address not already signed in.
 */
package app.calendar.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Accounts
import me.galvoza.calendar.core.AppSignIn
import me.galvoza.calendar.data.AppSignInFlow

internal class SignInHandler(
    private val viewModel: CalendarViewModel,
    private val email: String?,
) {
    suspend operator fun invoke() {
        // Waits for an earlier open job to finish before the stored sign-in is read.
        viewModel.openJob?.join()
        // Whether a stored app sign-in was still valid when this attempt started.
        val stored = viewModel.secureStore.getPref("app_signin")
        // A stored value that fails to parse, or has expired by the flow's clock, counts as no
        // pending sign-in.
        val hadPending = if (stored != null) {
            val pending = AppSignIn.Pending.fromJson(stored)
            // The expiry is checked against Unix seconds, so milliseconds are divided by 1000.
            pending != null && !pending.isExpired(System.currentTimeMillis() / 1000)
        } else {
            false
        }
        val outcome: AppSignInFlow.Outcome
        try {
            val flow: AppSignInFlow = viewModel.appSignInFlow()
            outcome = flow.answered(
                email,
                false,
                { keys, address -> withContext(Dispatchers.IO) { SaveAddressTask(viewModel, keys, address)() } },
            )
        } finally {
            // Runs in finally, so a thrown flow still clears signingIn; the exception then skips
            // all outcome handling.
            viewModel.signingIn = false
        }
        when (outcome) {
            is AppSignInFlow.Outcome.SignedIn -> {
                val accounts: Accounts? = viewModel.accountManager?.accounts
                // For an address already signed in, sign-out failures are ignored and stored
                // account data, including keys just saved by the flow, are cleared off the main
                // thread.
                if (accounts != null && accounts.isSignedIn(outcome.address)) {
                    runCatching { viewModel.signOut() }
                    withContext(Dispatchers.IO) { viewModel.secureStore.clearAccountData() }
                    viewModel.errorMessage = viewModel.string(R.string.account_signed_in_no_server, outcome.address)
                    viewModel.closeSignIn()
                } else {
                    // Address, keys and an emptied calendar list are set before markReady and
                    // launchSync run.
                    viewModel.address = outcome.address
                    viewModel.accountKeys = outcome.keys
                    viewModel.calendars = emptyList()
                    viewModel.markReady()
                    viewModel.launchSync()
                }
            }
            AppSignInFlow.Outcome.Back -> {
                // Expiry is reported only if a valid pending sign-in existed at the start and the
                // user is still signed out.
                if (hadPending && viewModel.authState == AccountState.SIGNED_OUT) {
                    viewModel.errorMessage = viewModel.string(R.string.error_app_signin_expired)
                }
            }
            AppSignInFlow.Outcome.Offline ->
                viewModel.errorMessage = viewModel.string(R.string.error_cant_connect)
            AppSignInFlow.Outcome.Failed ->
                viewModel.errorMessage = viewModel.string(R.string.error_app_signin_failed)
        }
        if (outcome !is AppSignInFlow.Outcome.SignedIn) {
            viewModel.closeSignIn()
        }
    }
}
