package app.calendar.sync

import android.os.Build
import me.galvoza.calendar.data.AttestationKeys

/**
 * Builds the key attestation chain over [challenge]. From API 28 on it first
 * tries with the flag set and falls back to building it without.
 */
internal class LoadAttestationChain(private val challenge: ByteArray) {
    operator fun invoke(): List<*>? {
        // The flagged form is tried only on API 28 and later.
        if (Build.VERSION.SDK_INT >= 28) {
            val chain = AttestationKeys.generateAttestationChain(challenge, true)
            if (chain != null) {
                return chain
            }
        }
        // Also reached when the flagged attempt returned null; this result may still be null.
        return AttestationKeys.generateAttestationChain(challenge, false)
    }
}
