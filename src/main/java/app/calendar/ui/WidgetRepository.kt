/*
 * Stores the widgets' events and signed-out flag, and redraws the widgets. saveWidgets hands
 * events to WidgetDataSaver on the IO dispatcher. It then calls refreshWidgets, which bumps
 * refreshCounter, updates all ListWidget and GridWidget instances and runs TickAlarmScheduler on
 * IO. loadWidgets reads the stored JSON back and returns null when signed out, when nothing is
 * stored or when parsing fails.
 */
package app.calendar.ui

import android.content.Context
import androidx.glance.appwidget.updateAll
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.data.SecureStore
import me.galvoza.calendar.widgets.WidgetEvent

/** The widgets' stored events and signed-out flag, and their redraw. */
object WidgetStore {
    /** Bumped on every refresh; the widget bodies re-read the store when it moves. */
    val refreshCounter = MutableStateFlow(0)

    suspend fun saveWidgets(context: Context, secureStore: SecureStore, events: List<AgendaItem>?) {
        // withContext suspends until this block returns, so the refresh starts only afterwards.
        withContext(Dispatchers.IO) { WidgetDataSaver(secureStore, events) }
        refreshWidgets(context)
    }

    @JvmStatic
    fun loadWidgets(context: Context): List<WidgetEvent>? {
        if (isSignedOut(context)) return null
        val json = SecureStore(context).getPref("widgets") ?: return null
        return runCatching {
            Gson().fromJson(json, Array<WidgetEvent>::class.java).toList()
        }.getOrNull()
    }

    @JvmStatic
    fun setSignedOut(context: Context, value: Boolean) {
        // commit writes synchronously, so loadWidgets sees the new flag once this returns.
        context.getSharedPreferences("widgets_state", Context.MODE_PRIVATE).edit().putBoolean("signed_out", value).commit()
    }

    fun isSignedOut(context: Context): Boolean {
        return context.getSharedPreferences("widgets_state", Context.MODE_PRIVATE).getBoolean("signed_out", false)
    }

    suspend fun refreshWidgets(context: Context) {
        // Atomically bump the refresh counter
        while (true) {
            val current = refreshCounter.value
            // A failed compareAndSet means another caller moved the value, so the loop retries and
            // no bump is lost.
            if (refreshCounter.compareAndSet(current, current + 1)) break
        }
        ListWidget().updateAll(context)
        GridWidget().updateAll(context)
        withContext(Dispatchers.IO) { TickAlarmScheduler(context, null).invokeSuspend(Unit) }
    }
}
