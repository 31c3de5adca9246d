package app.calendar

import android.content.Context
import android.os.Build
import app.ui.auth.AuthHelpers
import app.work.db2.FragmentHostHelper

class DeviceCheckCallbackJob(
    private val context: Context,
    private val callback: () -> Unit,
) {
    fun run() {
        // Below API 28, or when the check returns nonzero, the callback runs at once without
        // authentication.
        val hasCredential = Build.VERSION.SDK_INT >= 28 &&
            ViewModelProviderHelper(FragmentHostHelper(context, 3)).canAuthenticate(33023) == 0
        if (hasCredential) {
            AuthHelpers.authenticateBiometric(context, callback)
        } else {
            callback()
        }
    }
}
