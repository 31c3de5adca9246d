package me.galvoza.calendar.core

import java.time.Instant
import java.time.LocalDate

/** A single row in a day's agenda. */
data class AgendaItem(
    val id: String,
    val calendarId: String,
    val title: String,
    val location: String?,
    val start: Instant,
    val end: Instant,
    val allDay: Boolean,
    val color: String,
    val notes: String? = null,
    val repeats: Boolean = false,
    val calendarName: String = "",
    val busy: Boolean = true,
    val people: List<Person> = emptyList(),
    val alarms: List<Int> = emptyList(),
    val eventId: String = id.substringBefore('|'),
    val occurrenceKey: String? = null,
    val join: String? = null,
    val isTheirs: Boolean = false,
    val isInvited: Boolean = false,
    val attendeeCount: Int = 0,
    val answer: String? = null,
    val emails: List<Int> = emptyList(),
    val todo: Todo? = null,
) {
    /** The name the screens read [allDay] under. */
    val isAllDay: Boolean get() = allDay

    /**
     * day is a zone-free calendar date, while completedAt and added are exact Instants.
     */
    data class Todo(
        val day: LocalDate,
        val completedAt: Instant? = null,
        val mail: String? = null,
        val from: LocalDate? = null,
        val added: Instant? = null,
    ) {
        fun copyWithFrom(date: LocalDate): Todo = copy(from = date)
    }

    data class Person(val email: String, val name: String)

    companion object {
        const val NO_TITLE = "(No title)"
    }
}
