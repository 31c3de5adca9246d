package app.calendar.ui3

import me.galvoza.calendar.core.AccountRow

/** An account row. */
class AccountRowState(val row: AccountRow) : CalendarMarker
