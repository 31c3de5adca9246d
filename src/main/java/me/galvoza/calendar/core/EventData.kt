package me.galvoza.calendar.core

/**
 * Optional parts and lists are null when absent rather than empty.
 */
data class EventData(
    val uid: String = "",
    val title: String = "",
    val description: String? = null,
    val location: String? = null,
    val url: String? = null,
    val start: String = "",
    val end: String = "",
    val timeZone: String = "",
    val allDay: Boolean = false,
    val recurrenceRule: Rule? = null,
    val recurrenceOverrides: Map<String, Override>? = null,
    val status: String = "confirmed",
    val color: String? = null,
    val availability: String? = null,
    val alarms: List<Alarm>? = null,
    val attendees: List<Attendee>? = null,
    val organizerEmail: String? = null,
    val outOfOffice: Away? = null,
    val attachments: List<Attachment>? = null,
    val todo: Todo? = null,
) {
    /**
     * Only freq is required; interval defaults to 1, and count and until may both be left null.
     */
    data class Rule(
        val freq: String,
        val interval: Int = 1,
        val byDay: List<String>? = null,
        val nthWeekday: Int? = null,
        val count: Int? = null,
        val until: String? = null,
    )

    /**
     * Every field is nullable, so an override can set any subset of them; overrides are stored in
     * recurrenceOverrides under a String key.
     */
    data class Override(
        val title: String? = null,
        val description: String? = null,
        val location: String? = null,
        val start: String? = null,
        val end: String? = null,
        val status: String? = null,
    )

    data class Alarm(val offsetMinutes: Int = 0, val channel: String? = null)

    data class Attendee(
        val email: String = "",
        val name: String? = null,
        val partstat: String = "needs-action",
    )

    data class Away(val declineNew: Boolean = true, val since: String? = null)

    data class Todo(
        val done: String? = null,
        val mail: Mail? = null,
        val added: String? = null,
    )

    data class Mail(val id: String = "", val subject: String? = null)

    /**
     * All four fields are nullable, so an attachment may carry any subset of them.
     */
    data class Attachment(
        val nodeId: String? = null,
        val name: String? = null,
        val attachedBy: String? = null,
        val kind: String? = null,
    )
}
