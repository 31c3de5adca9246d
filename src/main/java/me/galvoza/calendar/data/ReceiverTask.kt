/*
 * Runs broadcast work for reminders. With an intent, "again" shows a reminder from the shown
 * history by notification id, and "snooze" cancels the notification and sets an alarm that sends
 * "again" later. Any other action shows the reminder at the intent's index and records it in that
 * history. Otherwise the given function runs, and the receiver's PendingResult is finished even if
 * it throws.
 */
package me.galvoza.calendar.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson

/** Work handed off by broadcast receivers, picked by [kind]. */
class ReceiverTask(val first: Any?, val kind: Int, val second: Any?) : () -> Any? {
  override fun invoke(): Any? {
    when (kind) {
      0 -> {
        val intent = first as Intent
        val id = intent.getIntExtra("id", 0)
        val context = second as Context
        when (intent.action) {
          "again" -> {
            // If no shown reminder has this id, nothing is displayed.
            val reminder =
              Reminders.loadReminders(SecureStore(context), "reminders.shown").firstOrNull { it.notificationId == id }
                ?: return Unit
            Reminders.showNotification(context, reminder, false)
            return Unit
          }
          "snooze" -> {
            NotificationManagerCompat.from(context).cancel(id)
            // The notification id is the request code, so each notification gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            val again =
              PendingIntent.getBroadcast(
                context,
                id,
                Intent(context, ReminderReceiver::class.java).setAction("again").putExtra("id", id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
              )
            val alarms = context.getSystemService(AlarmManager::class.java)!!
            // Shown again in five minutes.
            val at = System.currentTimeMillis() + 300_000
            // From API 31 exact alarms need permission, so without it an inexact alarm is set
            // instead.
            if (Build.VERSION.SDK_INT >= 31 && !alarms.canScheduleExactAlarms()) {
              alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, again)
              return Unit
            }
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, again)
            return Unit
          }
        }
        // A missing index gives -1, which elementAtOrNull turns into null, so nothing is shown.
        val index = intent.getIntExtra("index", -1)
        val store = SecureStore(context)
        val reminder = Reminders.loadReminders(store, "reminders").elementAtOrNull(index)
        if (reminder != null) {
          val json = Gson()
          // Newest first, without an older entry of the same id, at most 20.
          val shown = listOf(reminder) + Reminders.loadReminders(store, "reminders.shown").filter { it.notificationId != reminder.notificationId }
          store.setPref("reminders.shown", json.toJson(shown.take(20)))
          Reminders.showNotification(context, reminder, false)
        }
      }
      else -> {
        val pendingResult = second as BroadcastReceiver.PendingResult
        try {
          (first as () -> Any?).invoke()
        } finally {
          pendingResult.finish()
        }
      }
    }
    return Unit
  }
}
