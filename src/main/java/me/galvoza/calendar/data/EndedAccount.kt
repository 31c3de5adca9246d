package me.galvoza.calendar.data

import android.content.Context
import androidx.work.WorkManager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.calendar.ui.WidgetStore
import java.io.File
import java.time.ZoneId
import java.util.TimeZone

object EndedAccount {

    /** Emits each slot whose account has been signed out. */
    val slots: MutableSharedFlow<Int> =
        MutableSharedFlow(replay = 0, extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.SUSPEND)

    /** Signs out the account in `slot` and clears its local data.
     * @return whether no signed-in account remains. */
    fun endAccount(context: Context, slot: Int): Boolean {
        val settings = AppSettings(context, slot)
        val secure = SecureStore(context, slot)
        val pre = settings.accounts
        val retention =
            if (slot == 0 && secure.address.isNotEmpty()) pre.seedIfEmpty(secure.address) else pre
        val next = retention.signOut(slot)
        val emptied = next.signedIn.isEmpty()

        if (emptied) WidgetStore.setSignedOut(context, true)
        settings.setAccounts(next)
        // The shared settings are reset only when the last signed-in account is gone.
        settings.clearSettings(forced = emptied)
        CalendarCache(context, slot).deleteFile()
        Waiting(context, slot).clear()
        File(context.cacheDir, "exports").deleteRecursively()
        secure.clearAccountData()

        if (emptied) {
            // A missing or invalid saved zone resets the default zone.
            val saved = AppSettings(context).homeZone
            val zone = saved?.let { runCatching { ZoneId.of(it) }.getOrNull() }
            TimeZone.setDefault(zone?.let { TimeZone.getTimeZone(saved) })
            Reminders.clear(SecureStore(context), context)
            WorkManager.getInstance(context).cancelUniqueWork("refresh.soon")
            WorkManager.getInstance(context).cancelUniqueWork("refresh")
        }

        // tryEmit never suspends. With no collector, or with all 8 buffer places full, this slot
        // is not delivered.
        slots.tryEmit(slot)
        return emptied
    }

}
