package me.galvoza.calendar.core

/** The authenticated identity of an event payload slot. */
data class EventBinding(
    /** The owning calendar's id. */
    val calendarId: String,
    /** The event's id. */
    val eventId: String,
)
