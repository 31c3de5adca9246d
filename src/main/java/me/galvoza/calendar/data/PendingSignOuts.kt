package me.galvoza.calendar.data

import android.content.Context
import me.galvoza.calendar.core.SignOuts

/**
 * Sessions that were signed out on this device but not yet on the server, kept under
 * [SecureStore.SIGN_OUTS] (which clearing an account keeps) until [flush] ends them.
 */
class PendingSignOuts(private val store: SecureStore) {
    constructor(context: Context) : this(SecureStore(context))

    private fun read(): SignOuts = store.getPref(SecureStore.SIGN_OUTS)?.let(SignOuts::fromJson) ?: SignOuts()

    /** Records that [slot]'s session [cookie], of [account], is still to be ended on the server. */
    fun add(slot: Int, account: String, cookie: String) = synchronized(lock) {
        store.setPref(SecureStore.SIGN_OUTS, read().withSignOut(slot, cookie, account, System.currentTimeMillis()).toJson())
    }

    fun isEmpty(): Boolean = read().list.isEmpty()

    /**
     * Ends every recorded session younger than [SignOuts.LIFE] on the server; older ones are
     * dropped. Returns whether none is left to end.
     */
    suspend fun flush(): Boolean {
        val ended = read().filterRecent(System.currentTimeMillis())
            .filter { GalvozaApi.endSession(it.slot, it.cookie) }
        val left = synchronized(lock) {
            // Read again, so a sign-out added meanwhile is kept.
            SignOuts(read().filterRecent(System.currentTimeMillis()) - ended.toSet())
                .also { store.setPref(SecureStore.SIGN_OUTS, it.toJson()) }
        }
        return left.list.isEmpty()
    }

    private companion object {
        val lock = Any()
    }
}
