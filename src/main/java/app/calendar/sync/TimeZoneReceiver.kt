package app.calendar.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.time.ZoneId
import java.util.TimeZone
import me.galvoza.calendar.data.AppSettings

/**
 * Registered by App for ACTION_TIMEZONE_CHANGED. The system resets the process's default zone when
 * the device zone changes; a home zone chosen in the settings stays the default.
 */
class TimeZoneReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = AppSettings(context).homeZone ?: return
        if (runCatching { ZoneId.of(id) }.isSuccess) TimeZone.setDefault(TimeZone.getTimeZone(id))
    }
}
