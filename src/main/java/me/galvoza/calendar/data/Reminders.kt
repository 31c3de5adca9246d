/*
 * Turns agenda items into reminder notifications. It computes fire times from each item's alarm
 * offsets, stores them as JSON in SecureStore, and arms a fixed bank of AlarmManager broadcast
 * slots whose request code and INDEX extra match the reminder's position in that list. Invitations
 * take a separate path: notifyNewInvites compares the pending invitation IDs with the stored set
 * and posts notices through showNotification. Both kinds of notice share one channel, builder and
 * ID scheme, so a notice for the same start and title replaces an earlier one.
 */
package me.galvoza.calendar.data

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import app.calendar.EventDateFormatter
import me.galvoza.calendar.MainActivity
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventWriter
import java.time.ZoneId

/** Reminder scheduling from the agenda's alarms.
 *
 *  All-day events have no clock time, so their alarms count back from 09:00 local.
 *
 *  Schedules are recomputed from the agenda, rewriting the whole list into the store and
 *  re-arming a fixed bank of [MOST] AlarmManager slots; slot indices keep PendingIntents stable
 *  across recomputation. */
object Reminders {
    const val AGAIN = "again"
    private const val CHANNEL = "reminders"
    const val ID = "id"
    const val INDEX = "index"
    private const val INVITED = "invited"
    /**
     * Caps both the number of stored reminders and the number of alarm slots; the index of a list
     * entry is the index of its slot.
     */
    private const val MOST = 60
    private const val SHOWN = "reminders.shown"
    const val SNOOZE = "snooze"
    private const val STORED = "reminders"

    /** Forgets all stored reminders and seen invitations, and withdraws notifications and alarms. */
    @JvmStatic
    fun clear(store: SecureStore, context: Context) {
        store.setPref(STORED, null)
        store.setPref(SHOWN, null)
        store.setPref(INVITED, null)
        NotificationManagerCompat.from(context).cancelAll()
        // An empty list makes getOrNull return null for every index, so all MOST slots are
        // cancelled.
        setAlarms(context, emptyList())
    }

    /** Notifies about pending invitations not seen on the previous call. [notify] false still
     *  records them as seen. */
    @JvmStatic
    fun notifyNewInvites(context: Context, store: SecureStore, items: List<AgendaItem>, notify: Boolean) {
        val now = System.currentTimeMillis()
        // Only unanswered invitations that have not yet ended count; items that share an eventId
        // collapse to the first one.
        val pending = items
            .filter { it.isInvited && it.answer == "needs-action" && it.end.toEpochMilli() > now }
            .distinctBy { it.eventId }
        val known = store.getPref(INVITED)?.split('\n')?.toSet() // null on first ever sync ≠ empty
        // The stored set is replaced, not merged, so an invitation that drops out and later
        // returns is notified again.
        store.setPref(INVITED, pending.joinToString("\n") { it.eventId })
        // The first call ever only seeds the set, so existing invitations produce no burst of
        // notices.
        if (!notify || known == null) return
        val fmt = EventDateFormatter(context)
        for (item in pending.filter { it.eventId !in known }) {
            val startDate = item.start.atZone(ZoneId.systemDefault()).toLocalDate()
            val endDate = item.end.atZone(ZoneId.systemDefault()).toLocalDate()
            // All-day items show the date only, same-day items show a start date-time and an end
            // time, and multi-day items show both date-times.
            val subtitle = if (item.allDay) fmt.formatWithPattern("EEEdMMM", startDate)
                else if (endDate == startDate) context.getString(R.string.event_time_range,
                    fmt.formatDateTime(item.start), fmt.formatTime(item.end))
                else context.getString(R.string.event_time_range,
                    fmt.formatDateTime(item.start), fmt.formatDateTime(item.end))
            val body = "${context.getString(R.string.reminder_invitation)} · $subtitle"
            // fireAt is now, and the real start feeds notificationId; allDay stays null, so
            // formatSubtitle returns this pre-rendered body.
            showNotification(context, Reminder(now, item.title, body, EventWriter.dayLink(startDate),
                item.start.toEpochMilli()), invite = true)
        }
    }

    // A join URL is invitation input: only accept a plain https URL without whitespace.
    @JvmStatic
    fun sanitizeLink(url: String?): String? {
        val u = url?.trim()
        return u?.takeIf { it.startsWith("https://", ignoreCase = true) && it.none(Char::isWhitespace) }
    }

    /** Stores the nearest [MOST] upcoming reminders, then re-arms the alarms for them. */
    @JvmStatic
    fun schedule(context: Context, store: SecureStore, items: List<AgendaItem>) {
        val now = System.currentTimeMillis()
        // Each alarm offset is in minutes before the base time. An all-day item with offset 15
        // fires at 08:45 local on its date, and a timed item at 10:00 with offset 1440 fires at
        // 10:00 the previous day.
        val fired = items.flatMap { item ->
            item.alarms.map { offset ->
                val zone = ZoneId.systemDefault()
                val base = if (item.allDay) {
                    item.start.atZone(zone).toLocalDate().atTime(9, 0).atZone(zone).toInstant()
                } else {
                    item.start
                }
                item to base.minusSeconds(offset * 60L).toEpochMilli()
            }
        }.filter { (_, at) -> at > now }.sortedBy { (_, at) -> at }.take(MOST)
        val reminders = fired.map { (item, at) ->
            Reminder(
                fireAt = at,
                title = item.title,
                body = "",
                link = EventWriter.dayLink(item.start.atZone(ZoneId.systemDefault()).toLocalDate()),
                start = item.start.toEpochMilli(),
                join = item.join?.takeIf { it.startsWith("https://", ignoreCase = true) }
                    ?: sanitizeLink(item.location),
                allDay = item.allDay,
                place = item.location?.takeUnless { it.isBlank() },
                end = item.end.toEpochMilli(),
            )
        }
        // The whole list is overwritten, so reminders that are no longer produced disappear from
        // the store.
        store.setPref(STORED, Gson().toJson(reminders))
        setAlarms(context, reminders)
    }

    /** Arms one slot per reminder, in order, and cancels the unused slots. */
    @JvmStatic
    fun setAlarms(context: Context, reminders: List<Reminder?>) {
        val am = context.getSystemService(AlarmManager::class.java)!!
        // Without the exact-alarm permission on Android 12+, fall back to inexact delivery.
        val exact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()
        for (index in 0 until MOST) {
            // Request code and intent are the same for a given index on every call, so
            // FLAG_UPDATE_CURRENT reuses the slot's PendingIntent instead of creating a new one.
            val pi = PendingIntent.getBroadcast(context, index,
                Intent(context, ReminderReceiver::class.java).putExtra(INDEX, index),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val at = reminders.getOrNull(index)?.fireAt
            // Slots past the end of the list are cancelled, which clears alarms left from a longer
            // earlier list.
            if (at == null) am.cancel(pi) else if (exact) am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
                else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
        }
    }

    /** [invite] posts a new-invitation notice instead of a reminder: no join or snooze actions. */
    @JvmStatic
    fun showNotification(context: Context, reminder: Reminder, invite: Boolean) {
        // On Android 13+ without notification permission the notice is dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(NotificationChannel(CHANNEL,
            context.getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH))
        // The tap opens MainActivity with the event's day link as data, keyed by notificationId.
        val open = PendingIntent.getActivity(context, reminder.notificationId,
            Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse(reminder.link)),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Shown on the lock screen in place of the event's details.
        val plain = notificationBuilder(context, open)
            .setContentTitle(context.getString(if (invite) R.string.reminder_invitation else R.string.reminder))
            .build()
        val fmt = EventDateFormatter(context)
        val builder = notificationBuilder(context, open)
            .setContentTitle(with(fmt) { reminder.title.orUntitled() })
            .setContentText(reminder.formatSubtitle(context, fmt))
            .setPublicVersion(plain)
        if (!invite) {
            val join = reminder.join
            if (join != null) {
                // This action shares the request code with the tap intent, but its intent has no
                // component and a different URI, so it is a separate PendingIntent.
                builder.addAction(0, context.getString(R.string.open),
                    PendingIntent.getActivity(context, reminder.notificationId,
                        Intent(Intent.ACTION_VIEW, Uri.parse(join)),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            val id = reminder.notificationId
            // The SNOOZE action sets this broadcast apart from the alarm-slot broadcasts, which
            // carry INDEX and no action.
            builder.addAction(0, context.getString(R.string.snooze),
                PendingIntent.getBroadcast(context, id,
                    Intent(context, ReminderReceiver::class.java).setAction(SNOOZE).putExtra(ID, id),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        // Posting under the same ID replaces an existing notice for the same start and title.
        manager.notify(reminder.notificationId, builder.build())
    }

    /**
     * The common notification setup; it dismisses itself when tapped.
     */
    @JvmStatic
    fun notificationBuilder(context: Context, contentIntent: PendingIntent): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_bell)
            .setColor(ContextCompat.getColor(context, R.color.accent))
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setShowWhen(true)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)

    /** The reminders stored under [key]; empty when missing or unreadable. */
    @JvmStatic
    fun loadReminders(store: SecureStore, key: String): List<Reminder> = runCatching {
        // A missing pref makes fromJson return null, and the failing toList is caught, so the
        // result is an empty list.
        Gson().fromJson(store.getPref(key), Array<Reminder>::class.java).toList()
    }.getOrDefault(emptyList())

    /**
     * One reminder in the form written by Gson; invitation notices leave allDay, place and end
     * null.
     */
    class Reminder(
        val fireAt: Long,
        val title: String,
        private val body: String, // pre-rendered text, used when allDay is unset
        val link: String, // tap target: the event's day
        private val start: Long,
        val join: String? = null,
        private val allDay: Boolean? = null,
        private val place: String? = null,
        private val end: Long? = null,
    ) {
        // Built from start and title only, so every alarm offset for one event shares one
        // notification ID.
        val notificationId: Int get() = "$start $title".hashCode()

        fun formatSubtitle(context: Context, fmt: EventDateFormatter): String {
            // A null allDay marks a notice whose text was rendered beforehand.
            allDay ?: return body // invitations carry only the pre-rendered body
            val startTime = fmt.formatTime(java.time.Instant.ofEpochMilli(start))
            return listOfNotNull(
                if (allDay) context.getString(R.string.all_day)
                else startTime.run {
                    // The end is shown only when it follows the start; for 10:00 to 11:00 the
                    // range resource is used, otherwise just "10:00".
                    if (end != null && end > start) context.getString(R.string.event_time_range,
                        this, fmt.formatTime(java.time.Instant.ofEpochMilli(end))) else this
                },
                place?.trim()?.replace("\\s+".toRegex(), " ")?.ifEmpty { null }
                    ?.let {
                        sanitizeLink(it)?.let { url ->
                            runCatching { java.net.URI(url).host }.getOrNull()?.removePrefix("www.") ?: it
                        } ?: it
                    },
            ).joinToString(" · ")
        }
    }

}
