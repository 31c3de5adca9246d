package app.calendar.sync

import calendar.ui.DestinationDefaults

/** Destination for editing the calendar with [id]. */
data class EditCalendar(val id: String) : Destination {
    /**
     * Both run on every call and pass this destination to DestinationDefaults.
     */
    override fun isSelectable(): Boolean = DestinationDefaults.isSelectable(this)
    override fun isVisible(): Boolean = DestinationDefaults.isVisible(this)
}
