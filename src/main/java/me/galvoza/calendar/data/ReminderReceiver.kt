package me.galvoza.calendar.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives reminder alarms. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Keep the broadcast alive until the background thread is done
        val pending = goAsync()
        Thread {
            // finish() sits in finally, so the broadcast is released even when showing the
            // reminder throws.
            try { ReceiverTask(intent, 0, context).invoke() }
            finally { pending.finish() }
        }.start()
    }
}
