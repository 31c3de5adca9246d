package me.galvoza.calendar.core

import java.time.DayOfWeek

/**
 * Every setting at once.
 */
data class SettingsValues(
    val appearance: String? = null,
    val opensIn: String? = null,
    val weekStart: DayOfWeek? = null,
    val calendar: String? = null,
    val duration: Int = 60,
    val alerts: List<Int> = emptyList(),
    val allDayAlerts: List<Int> = emptyList(),
    val lock: Boolean = false,
    val widgets: Boolean = false,
    val hours: WorkHours? = null,
    val zones: List<OtherZone> = emptyList(),
    val order: List<String> = emptyList(),
    val clock: String? = null,
    val zone: String? = null,
) {
    /**
     * changedCount pairs two of these lists by position. Every field must appear once, in this
     * order, or its edits are not counted.
     */
    fun toList(): List<Any?> = listOf(
        appearance, opensIn, weekStart, calendar, duration, alerts, allDayAlerts, lock,
        widgets, hours, zones, order, clock, zone,
    )
}
