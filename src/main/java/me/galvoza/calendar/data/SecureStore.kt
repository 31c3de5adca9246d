package me.galvoza.calendar.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.Slot
import java.util.Base64

class SecureStore(
    private val context: Context,

    /** The account slot this store belongs to. */
    val slot: Int = 0,
) : AppSignInFlow.Kept {

    /** Preferences-file name for this slot. */
    private val file: String = Slot.appendSlotIndex(slot, FILE)

    private val prefs by lazy {
        createPrefs() ?: run {
            // Corrupt or unreadable store; drop it and start clean.
            context.deleteSharedPreferences(file)
            // If the fresh store cannot be opened either, this throws; lazy keeps no failed
            // result, so the next access tries again.
            checkNotNull(createPrefs())
        }
    }

    // The kept app sign-in.
    override fun read(): String? = getPref(APP_SIGNIN)

    override fun write(s: String?) = setPref(APP_SIGNIN, s)

    /** Drops the account's data, keeping this device's own settings. */
    fun clearAccountData() {
        prefs.edit().apply {
            // Every key not named in DEVICE or SIGN_OUTS is removed, keys, sign-in and cookies
            // included; a new device setting must join DEVICE to survive this.
            prefs.all.keys.filterNot { it in DEVICE + SIGN_OUTS }.forEach(::remove)
            apply()
        }
    }

    /** Drops only this device's own settings; the account's data is untouched. */
    fun clearDeviceData() {
        prefs.edit().apply { DEVICE.forEach(::remove) }.apply()
    }

    fun getPref(name: String): String? = runCatching { prefs.getString(name, null) }.getOrNull()

    /** The address saved for this slot, or empty if none is saved yet. */
    val address: String get() = getPref("address") ?: ""

    fun loadKeys(): AccountKeys? = runCatching {
        // Stored as four space-separated fields, key id then three Base64 values: "k1 AAEC AwQF
        // BgcI" gives sentKey bytes 0, 1, 2. A missing entry, too few fields or bad Base64 yields
        // null.
        val parts = getPref(KEYS)!!.split(' ')
        AccountKeys(
            keyId = parts[0],
            sentKey = Base64.getDecoder().decode(parts[1]),
            x25519Private = Base64.getDecoder().decode(parts[2]),
            mlkemPrivate = Base64.getDecoder().decode(parts[3]),
        )
    }.getOrNull()

    /**
     * Names use deterministic SIV so lookups by name still work; any failure returns null so prefs
     * can wipe the file and retry.
     */
    private fun createPrefs(): SharedPreferences? = runCatching {
        val master = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context, file, master,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }.getOrNull()

    fun setPref(name: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(name) else putString(name, value) }.apply()
    }

    fun setKeys(keys: AccountKeys?) {
        setPref(
            KEYS,
            keys?.let {
                "${it.keyId} ${Base64.getEncoder().encodeToString(it.sentKey)} " +
                    "${Base64.getEncoder().encodeToString(it.x25519Private)} " +
                    Base64.getEncoder().encodeToString(it.mlkemPrivate)
            },
        )
    }

    companion object {
        // Base name of the preferences file; Slot derives the per-slot name from it.
        private const val FILE = "galvoza_calendar"
        private const val KEYS = "keys"
        private const val APP_SIGNIN = "app_signin"
        // Kept by clearAccountData, with this device's own settings.
        const val SIGN_OUTS = "signouts"
        private val DEVICE =
            setOf("reminders", "reminders.shown", "invited", "widgets")

        /** The store's preferences, opened on first use. */
        internal fun openDefault(store: SecureStore): SharedPreferences = store.prefs
    }
}
