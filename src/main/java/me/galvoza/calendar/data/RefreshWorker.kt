package me.galvoza.calendar.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Merged
import me.galvoza.calendar.core.Outbox
import app.calendar.ui.WidgetStore

/**
 * Background refresh worker.
 *
 * Reads every account, reschedules reminders and updates widget data.
 */
class RefreshWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val ctx = applicationContext
        // An empty account list still reads slot 0.
        val accounts = AppSettings(ctx).accounts.list.map { it.slot }.ifEmpty { listOf(0) }

        var sawOffline = false    // a kept read flagged offline
        var ended = false         // some account's read ended
        var cleared = false       // an ended account was cleared
        val shown = mutableListOf<Triple<Opened, Set<String>, Int>>()

        for (slot in accounts) {
            val store = SecureStore(ctx, slot)
            // An account without stored keys cannot be opened, so it is skipped and leaves the
            // result untouched.
            val keys = store.loadKeys() ?: continue
            val waiting = Waiting(ctx, slot)
            val cache = CalendarCache(ctx, slot)
            val api = GalvozaApi(store, ctx)
            val held = when (val r = backgroundRead(
                read = { waiting.send(api); val c = api.calendars(); loadRows(api, c).also { cache.save(it) } },
                checkSignedIn = { api.session() != null },
                cached = { cache.load() },
            )) {
                is BackgroundRead.Live -> r.held
                is BackgroundRead.Kept -> { if (r.stale) sawOffline = true; r.held }
                // An ended read adds no data. The run stops early below only if ending the account
                // cleared it.
                BackgroundRead.Ended -> {
                    ended = true
                    if (EndedAccount.endAccount(ctx, slot)) cleared = true
                    null
                }
            } ?: continue

            // Unsent outbox changes are laid over the fetched events, so reminders and widgets
            // show local edits not yet sent.
            val pending = waiting.pending()
            val items = Outbox.applyPendingToEvents(pending, held.events)
            val sealed = Opened.open(CalendarCache.Held(held.calendars, items), keys, store.address, ctx.getString(R.string.phrase_name))
            shown += Triple(sealed, AppSettings(ctx, slot).hiddenNames, slot)
        }
        // This store has no slot. The merged reminder and widget writes below use it.
        val store = SecureStore(ctx)

        // Clearing an ended account empties the widgets and ends the run
        if (cleared) {
            // On this path reminders are not rescheduled, even for accounts that did open.
            WidgetStore.saveWidgets(ctx, store, emptyList())
            return@withContext Result.success()
        }

        // Nothing opened and nothing ended: retry only when a read was offline
        if (shown.isEmpty() && !ended) return@withContext if (sawOffline) Result.retry() else Result.success()

        // Every opened account is merged into one agenda before reminders are scheduled.
        val merged = Merged.mergeAgendaItems(shown.map { it.first.calendars to it.first.items })
        Reminders.schedule(ctx, store, merged)
        Reminders.notifyNewInvites(ctx, store, merged, true)

        // Widgets honor each account's hidden calendars; agenda + reminders keep them
        if (AppSettings(ctx).isWidgets) {
            // Each account's hidden ids filter only that account's items, before merging.
            val forWidget = shown.map { t ->
                t.first.calendars to t.first.items.filter { it.calendarId !in t.second }
            }
            WidgetStore.saveWidgets(ctx, store, Merged.mergeAgendaItems(forWidget))
        }
        // A kept read that flagged offline asks for a retry
        if (sawOffline) Result.retry() else Result.success()
    }

    companion object {
        private const val NAME = "refresh"
        private const val SOON = "refresh.soon"
    }

}
