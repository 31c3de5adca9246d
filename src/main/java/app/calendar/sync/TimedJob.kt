/*
 * Holds a start and end time with an optional suspend block and label.
 */
package app.calendar.sync

import java.time.Instant

class TimedJob(
    val start: Instant,
    val end: Instant,
    val block: (suspend () -> Unit)?,
    val label: String?
)
