package me.galvoza.calendar.data

import android.content.Context

/** Deferred store and reminder work, picked by [kind]. */
class StoreTask(val kind: Int, val target: Any?) : () -> Any? {
  override fun invoke(): Any? =
    when (kind) {
      0 -> (target as SecureStore).getPref("signouts")
      1 -> SecureStore.openDefault(target as SecureStore)
      2 -> (target as SecureStore).getPref("cookies")
      else -> {
        val context = target as Context
        val now = System.currentTimeMillis()
        val reminders = Reminders.loadReminders(SecureStore(context), "reminders")
        // Reminders already due are passed on as null.
        Reminders.setAlarms(context, reminders.map { if (it.fireAt <= now) null else it })
        Unit
      }
    }
}
