package app.calendar.ui

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import me.galvoza.calendar.data.SecureStore
import me.galvoza.calendar.widgets.WidgetEvent

object WidgetRepository {
    private val refreshCounter = MutableStateFlow(0)

    suspend fun saveWidgets(context: Context, secureStore: SecureStore, events: List<WidgetEvent>) {
        // The list is stored before the refresh so the redrawn widgets read the new data.
        withContext(m4.K.a, WidgetDataSaver(secureStore, events))
        refreshWidgets(context)
    }

    fun loadWidgets(context: Context): List<WidgetEvent>? {
        // Null means signed out, no stored list, or JSON that fails to parse; callers cannot tell
        // these apart.
        if (isSignedOut(context)) return null
        val json = SecureStore(context).getPref("widgets") ?: return null
        return runCatching {
            E3.m_2().e(Array<WidgetEvent>::class.java, json).toList()
        }.getOrNull()
    }

    internal fun setSignedOut(context: Context, value: Boolean) {
        // commit() writes to disk before returning, unlike apply().
        context.getSharedPreferences("widgets_state", Context.MODE_PRIVATE).edit().putBoolean("signed_out", value).commit()
    }

    internal fun isSignedOut(context: Context): Boolean {
        return context.getSharedPreferences("widgets_state", Context.MODE_PRIVATE).getBoolean("signed_out", false)
    }

    internal suspend fun refreshWidgets(context: Context) {
        // Atomically bump the refresh counter
        while (true) {
            val current = refreshCounter.value
            // If another caller changed the value in between, compareAndSet fails and the loop
            // retries with the fresh value.
            if (refreshCounter.compareAndSet(current, current + 1)) break
        }
        CalendarWidget(1).updateAll(context)
        CalendarWidget(0).updateAll(context)
        withContext(m4.K.a, TickAlarmScheduler(context))
    }
}
