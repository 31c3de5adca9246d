package app.calendar.sync

import kotlin.jvm.internal.Ref
import me.galvoza.calendar.core.AccountKeys
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.data.CalendarList

// Opens the listed calendars with the account keys.
internal suspend fun calendarLoadContinuation(
    listHolder: Ref.ObjectRef<CalendarList>,
    accountKeys: AccountKeys,
    calendarId: String,
) = CalendarLoader.open(listHolder.element.calendars, accountKeys, calendarId).first
