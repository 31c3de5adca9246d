package me.galvoza.calendar.data

import android.content.Context
import com.google.gson.Gson
import java.util.Base64
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import me.galvoza.calendar.core.Pending
import me.galvoza.calendar.core.WireEvent

/**
 * The outbox of one account slot: event writes made while the server could not be reached, kept
 * in order in the slot's [SecureStore] until [send] gets them through.
 */
class Waiting(context: Context, slot: Int = 0) {
    private val store = SecureStore(context, slot)

    /** The writes still to send, oldest first; empty when none is stored or the store is unreadable. */
    fun pending(): List<Pending> = synchronized(lock) {
        runCatching { gson.fromJson(store.getPref(KEY), Array<Pending>::class.java).toList() }
            .getOrDefault(emptyList())
    }

    /** Whether a write of the event [id] is still waiting. */
    operator fun contains(id: String): Boolean = pending().any { it.id == id }

    /** Stores [change] applied to the queue; an empty queue leaves nothing stored. */
    fun update(change: (List<Pending>) -> List<Pending>) = synchronized(lock) {
        val next = change(pending())
        store.setPref(KEY, if (next.isEmpty()) null else gson.toJson(next))
    }

    fun clear() = update { emptyList() }

    /**
     * Sends the waiting writes, oldest first, one at a time. An IOException stops the run and
     * leaves that write queued with those after it; SignedOutException passes on as well.
     */
    suspend fun send(api: GalvozaApi) {
        sending.withLock {
            // The head is read again after each write, since sending one re-points the writes
            // queued after it for the same event.
            while (true) sendRequest(api, pending().firstOrNull() ?: break)
        }
    }

    private suspend fun sendRequest(api: GalvozaApi, pending: Pending) {
        val wire = Ref.ObjectRef<WireEvent?>()
        try {
            if (pending.isDeletion) {
                api.deleteEvent(pending.id, pending.expected)
            } else {
                // A create sends no id; the server gives the event its own.
                wire.element = api.saveEvent(
                    pending.id.takeUnless { pending.create }, pending.calendarId,
                    Base64.getDecoder().decode(pending.blob), pending.keyVersion, pending.uidHash,
                    pending.expected,
                )
            }
        } catch (e: SignedOutException) {
            throw e
        } catch (e: ApiException) {
            // The server refused the write and would refuse it again: it is dropped, so the writes
            // after it still go.
        }
        update(PendingMerger(pending, wire))
    }

    private companion object {
        const val KEY = "waiting"
        val gson = Gson()
        /** One lock for every slot's queue, so two instances never interleave a change. */
        val lock = Any()
        val sending = Mutex()
    }
}
