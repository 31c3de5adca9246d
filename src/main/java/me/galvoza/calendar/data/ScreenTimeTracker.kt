package me.galvoza.calendar.data

import android.content.Context

/** Work at boot: a reboot drops every alarm, so the stored reminders are armed again. */
object ScreenTimeTracker {
    fun start(context: Context) {
        StoreTask(3, context).invoke()
    }
}
