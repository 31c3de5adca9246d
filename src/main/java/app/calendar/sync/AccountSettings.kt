package app.calendar.sync

import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.WorkHours

/** Account-level settings: working hours, underlaid time zones and their display order. */

data class AccountSettings(
    /** Working hours; null when unset. */
    val hours: WorkHours? = null,
    /** Underlaid time zones. */
    val zones: List<OtherZone> = emptyList(),
    /** Display order of the time zone IDs. */
    val order: List<String> = emptyList(),
)
