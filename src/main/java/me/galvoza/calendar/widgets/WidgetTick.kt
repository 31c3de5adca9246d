package me.galvoza.calendar.widgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.calendar.ui.WidgetRefreshJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The alarm that TickAlarmScheduler sets at the next event start or end (or midnight): redraws the
 * widgets, which schedules the next tick.
 */
class WidgetTick : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pending = goAsync()
        CoroutineScope(Dispatchers.Default).launch { WidgetRefreshJob(context, pending) }
    }
}
