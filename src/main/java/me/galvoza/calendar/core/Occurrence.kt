/*
 * Holds one occurrence's local start and end, a key string, and an optional EventData.Override.
 */
package me.galvoza.calendar.core

import java.time.LocalDateTime

data class Occurrence(
    val start: LocalDateTime, val end: LocalDateTime,
    val overrideKey: String,
    val override: EventData.Override?
)
