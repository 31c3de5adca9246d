/*
 * Stores the app's user preferences in a private SharedPreferences file named "settings". Each
 * preference is a property that reads its key with a fallback, paired with a setter that writes
 * through apply(). Account rows are kept as one JSON string and parsed leniently, so unusable rows
 * are dropped. Only the hidden-names key depends on the slot; every other key is shared by all
 * instances.
 */
package me.galvoza.calendar.data

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale
import me.galvoza.calendar.core.AccountRow
import me.galvoza.calendar.core.Accounts
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.Slot
import me.galvoza.calendar.core.randomBytes

internal class AppSettings(context: Context, slot: Int = 0) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    /**
     * The hidden-names key comes from Slot.appendSlotIndex and the constructor's slot, so each
     * slot keeps its own hidden set.
     */
    private val hiddenName = Slot.appendSlotIndex(slot, "hidden")

    /**
     * When storedWeekStart is null, the locale's first day of the week is used.
     */
    val firstDayOfWeek: DayOfWeek
        get() = storedWeekStart ?: WeekFields.of(Locale.getDefault()).firstDayOfWeek

    /**
     * A null day is stored as 0, which storedWeekStart treats as unset, so the locale default
     * applies again.
     */
    fun setWeekStart(day: DayOfWeek?) {
        prefs.edit().putInt("weekStart", day?.value ?: 0).apply()
    }

    val hourHeight: Float
        get() = prefs.getFloat("hourHeight", 0f)

    fun setHourHeight(height: Float) {
        prefs.edit().putFloat("hourHeight", height).apply()
    }

    val view: String?
        get() = prefs.getString("view", null)

    fun setView(value: String?) {
        prefs.edit().putString("view", value).apply()
    }

    val duration: Int
        get() = prefs.getInt("duration", 60)

    fun setDuration(value: Int) {
        prefs.edit().putInt("duration", value).apply()
    }

    /**
     * If anything throws while reading, the result is an empty Accounts(). That includes an absent
     * string, which fails in parseString, and an "accounts" member that is missing or not an
     * array, which fails the cast.
     */
    val accounts: Accounts
        get() {
            val raw = prefs.getString("accounts", null)
            return runCatching {
                val root = JsonParser.parseString(raw).asJsonObject
                val rows = (root["accounts"] as JsonArray).mapNotNull { element ->
                    element.asJsonObject.let { obj ->
                        val slot = obj["slot"]?.asInt ?: return@let null
                        val address = (obj["address"] as? JsonPrimitive)?.asString?.trim()?.lowercase().orEmpty()
                        if (!Slot.isValidSlot(slot) || '@' !in address) return@let null
                        AccountRow(
                            slot = slot,
                            address = address,
                            name = (obj["name"] as? JsonPrimitive)?.asString.orEmpty(),
                            signedOut = (obj["signedOut"] as? JsonPrimitive)?.asBoolean ?: false
                        )
                    }
                }
                // distinctBy keeps only the first row for each slot. "front" falls back to 0 when
                // it is missing.
                Accounts(
                    rows.distinctBy { it.slot },
                    root["front"]?.asInt ?: 0
                ).normalized()
            }.getOrDefault(Accounts())
        }

    fun setAccounts(value: Accounts) {
        prefs.edit().putString("accounts", value.json()).apply()
    }

    /**
     * -1 marks "not adding". Any stored value that fails Slot.isValidSlot also reads as null.
     */
    val adding: Int?
        get() = prefs.getInt("adding", -1).takeIf(Slot::isValidSlot)

    fun setAdding(slot: Int?) {
        prefs.edit().putInt("adding", slot ?: -1).apply()
    }

    val keyboard: Int
        get() = prefs.getInt("keyboard", 0)

    fun setKeyboard(value: Int) {
        prefs.edit().putInt("keyboard", value).apply()
    }

    val appearance: String?
        get() = prefs.getString("appearance", null)

    fun setAppearance(value: String?) {
        prefs.edit().putString("appearance", value).apply()
    }

    val language: String?
        get() = prefs.getString("language", null)

    fun setLanguage(value: String?) {
        prefs.edit().putString("language", value).apply()
    }

    val homeZone: String?
        get() = prefs.getString("homeZone", null)

    fun setHomeZone(value: String?) {
        prefs.edit().putString("homeZone", value).apply()
    }

    val homeClock: String?
        get() = prefs.getString("homeClock", null)

    fun setHomeClock(value: String?) {
        prefs.edit().putString("homeClock", value).apply()
    }

    /**
     * Alerts are saved space-separated, so [10, 60] becomes "10 60". An empty list saves "", which
     * getAlerts reads back as empty.
     */
    fun setAlerts(alerts: List<Int>, allDay: Boolean) {
        val key = if (allDay) "allDayAlerts" else "alerts"
        prefs.edit().putString(key, alerts.joinToString(" ")).apply()
    }

    /**
     * A saved list always wins. Without one, all-day events get no alerts. Timed events use the
     * single "alarm" int, which defaults to 10 and is dropped when it is negative, so an alarm of
     * -1 gives an empty list.
     */
    fun getAlerts(allDay: Boolean): List<Int> {
        val stored = prefs.getString(if (allDay) "allDayAlerts" else "alerts", null)
        if (stored != null) return stored.split(' ').mapNotNull { it.toIntOrNull() }
        if (allDay) return emptyList()
        return listOf(prefs.getInt("alarm", 10)).filter { it >= 0 }
    }

    val isLock: Boolean
        get() = prefs.getBoolean("lock", false)

    fun setLock(value: Boolean) {
        prefs.edit().putBoolean("lock", value).apply()
    }

    /**
     * The returned set is a copy, so changing it does not touch the set held by the preferences.
     */
    val hiddenNames: Set<String>
        get() = prefs.getStringSet(hiddenName, emptySet()).orEmpty().toSet()

    fun setHiddenNames(value: Set<String>) {
        prefs.edit().putStringSet(hiddenName, value).apply()
    }

    val opensIn: String?
        get() = prefs.getString("opensIn", null)

    fun setOpensIn(value: String?) {
        prefs.edit().putString("opensIn", value).apply()
    }

    val isWidgets: Boolean
        get() = prefs.getBoolean("widgets", true)

    fun setWidgets(value: Boolean) {
        prefs.edit().putBoolean("widgets", value).apply()
    }

    val isAskedForNotifications: Boolean
        get() = prefs.getBoolean("askedForNotifications", false)

    fun markNotificationsAsked() {
        prefs.edit().putBoolean("askedForNotifications", true).apply()
    }

    /**
     * The list must not be empty. If no calendar's id matches the stored id, first() returns the
     * first calendar, and it throws on an empty list.
     */
    fun findDefaultCalendar(calendars: ArrayList<OpenedCalendar>): OpenedCalendar =
        calendars.firstOrNull { it.id == prefs.getString("defaultCalendar", null) } ?: calendars.first()

    fun setDefaultCalendar(id: String?) {
        prefs.edit().putString("defaultCalendar", id).apply()
    }

    /**
     * Hidden names are always cleared. The zone, clock, default calendar, widgets and lock keys
     * are cleared only when forced.
     */
    fun clearSettings(forced: Boolean) {
        val editor = prefs.edit().remove(hiddenName)
        if (forced) {
            editor.remove("homeZone").remove("homeClock").remove("defaultCalendar")
                .remove("widgets").remove("lock")
        }
        editor.apply()
    }

    /** The stored id if it is 64 lowercase hex digits, else a new random one, which gets stored. */
    val signupDeviceId: String
        get() = prefs.getString("signupDeviceId", null)
            ?.takeIf { id -> id.length == 64 && id.all { it in '0'..'9' || it in 'a'..'f' } }
            ?: randomBytes(32).joinToString("") { "%02x".format(it) }
                .also { prefs.edit().putString("signupDeviceId", it).apply() }

    /**
     * Values 1 to 7 map through DayOfWeek.of, where 1 is Monday and 7 is Sunday. Any other value,
     * including the 0 that a null writes, gives null.
     */
    val storedWeekStart: DayOfWeek?
        get() = prefs.getInt("weekStart", 0).takeIf { it in 1..7 }?.let(DayOfWeek::of)

    /**
     * This reads the "addingAskedMail" key written by setAddingAskedMail, and gives 0 when nothing
     * is stored.
     */
    val signupFailedForMail: Long
        get() = prefs.getLong("addingAskedMail", 0)

    fun setAddingAskedMail(time: Long) {
        prefs.edit().putLong("addingAskedMail", time).apply()
    }
}
