package app.calendar.sync

import com.google.gson.JsonObject
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.encodeBase64

internal fun sealSettings(keys: AccountKeys, settings: JsonObject): String {
    val bytes = settings.toString().encodeToByteArray()
    // Pad with spaces to a whole number of 1024-byte blocks so the sealed size hides the exact length
    val size = (maxOf(bytes.size, 1) + 1023) / 1024 * 1024
    val padded = ByteArray(size) { ' '.code.toByte() }
    bytes.copyInto(padded)
    // The same fixed label is the HKDF info and the AAD.
    return (byteArrayOf(1) + Aead.seal(padded, Aead.hkdf(keys.sentKey, ByteArray(0), "acme-calendar/sealed-settings/v1"), "acme-calendar/sealed-settings/v1".encodeToByteArray())).encodeBase64()
}
