/*
 * Runs an EventExportTask for one ICS write and reports its outcome as a Boolean.
 */
package app.calendar.sync

import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.Ics

internal suspend fun writeIcs(
    service: CalendarViewModel,
    write: Ics.Write,
    calendar: OpenedCalendar,
    keys: AccountKeys
): Boolean {
    // True when runSafely returns a non-null value, false when it returns null.
    return runSafely {
        EventExportTask(
            service,
            write,
            calendar,
            keys
        ).run()
    } != null
}
