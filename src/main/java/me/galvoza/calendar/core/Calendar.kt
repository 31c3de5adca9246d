package me.galvoza.calendar.core

/**
 * True when the calendar comes from a URL whose updates flag is set.
 */
public val OpenedCalendar.isUrlFlagged: Boolean
    get() {
        // A local copy lets the null check smart-cast, and a null updates flag counts as false.
        val link = link
        return link != null && link.updates == true
    }

/** Whether the signed-in account owns [calendar]. */
fun isOwned(calendar: OpenedCalendar): Boolean = calendar.isOwned

/**
 * Whether [calendar] is the subscribed updates calendar: a URL calendar with its updates flag set.
 */
fun isSubscribed(calendar: OpenedCalendar): Boolean = calendar.isUrlFlagged
