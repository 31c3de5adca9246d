package me.galvoza.calendar.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread

/** Runs the boot-time work on a background thread, keeping the broadcast open until it ends. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val work = { ScreenTimeTracker.start(context) }
        // The receiver stays open until finish, which runs in finally, so it runs even if start
        // throws.
        val pending = goAsync()
        thread {
            try {
                work()
            } finally {
                pending.finish()
            }
        }
    }
}
