package app.calendar.sync

import app.calendar.navigation.BlockedSender

/** Destination for editing the calendar with [id]. */
data class EditCalendar(val id: String) : Destination {
    /**
     * Both getters run on every access and pass this destination to BlockedSender.
     */
    override val isSelectable: Boolean get() = BlockedSender.isSelectable(this)
    override val isVisible: Boolean get() = BlockedSender.isVisible(this)
}
