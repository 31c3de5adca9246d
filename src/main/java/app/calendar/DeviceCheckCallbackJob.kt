/*
 * Runs the callback at once, or only after a biometric prompt when the device reports that it can
 * authenticate.
 */
package app.calendar

import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.fragment.app.FragmentActivity
import app.ui.auth.authenticateBiometric

class DeviceCheckCallbackJob(
    private val context: Context,
    private val callback: () -> Unit,
) {
    fun run() {
        // On SDK levels below 28, the && short-circuits, so canAuthenticate is never queried.
        val hasCredential = Build.VERSION.SDK_INT >= 28 &&
            BiometricManager.from(context).canAuthenticate(33023) == BiometricManager.BIOMETRIC_SUCCESS
        if (hasCredential) {
            authenticateBiometric(context as FragmentActivity, callback)
        } else {
            callback()
        }
    }
}
