/*
 * Holds all fourteen account settings as one immutable value, with defaults of a 60-minute
 * duration, empty lists and everything else null or false. toList flattens the fields in
 * declaration order so SettingsDraft.changedCount can compare two instances position by position,
 * and the companion rebuilds a copy for Java callers from a bit mask.
 */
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
     * The order here must match the other instance being zipped against, and a field left out of
     * this list is never counted as changed; for example, if saved and edited values differ only
     * in duration (60 versus 30), changedCount returns 1.
     */
    fun toList(): List<Any?> = listOf(
        appearance, opensIn, weekStart, calendar, duration, alerts, allDayAlerts, lock,
        widgets, hours, zones, order, clock, zone,
    )

    /**
     * Example: mask 4112 (16 plus 4096) keeps the current duration and clock and takes every other
     * field from the arguments; a null alerts, allDayAlerts, zones or order argument throws at its
     * !! unless that field's bit is set.
     */
    companion object {
        /**
         * copy for Java callers, which cannot see Kotlin's synthetic copy$default: a set bit of
         * [mask] keeps that field's current value instead of the argument (bit 0 appearance, in
         * declaration order, to bit 13 zone), as copy$default does.
         */
        @JvmStatic
        @JvmName("copy\$default")
        fun copyMasked(
            values: SettingsValues,
            appearance: String?,
            opensIn: String?,
            weekStart: DayOfWeek?,
            calendar: String?,
            duration: Int,
            alerts: List<Int>?,
            allDayAlerts: List<Int>?,
            lock: Boolean,
            widgets: Boolean,
            hours: WorkHours?,
            zones: List<OtherZone>?,
            order: List<String>?,
            clock: String?,
            zone: String?,
            mask: Int,
        ): SettingsValues = SettingsValues(
            if (mask and 1 != 0) values.appearance else appearance,
            if (mask and 2 != 0) values.opensIn else opensIn,
            if (mask and 4 != 0) values.weekStart else weekStart,
            if (mask and 8 != 0) values.calendar else calendar,
            if (mask and 16 != 0) values.duration else duration,
            if (mask and 32 != 0) values.alerts else alerts!!,
            if (mask and 64 != 0) values.allDayAlerts else allDayAlerts!!,
            if (mask and 128 != 0) values.lock else lock,
            if (mask and 256 != 0) values.widgets else widgets,
            if (mask and 512 != 0) values.hours else hours,
            if (mask and 1024 != 0) values.zones else zones!!,
            if (mask and 2048 != 0) values.order else order!!,
            if (mask and 4096 != 0) values.clock else clock,
            if (mask and 8192 != 0) values.zone else zone,
        )
    }
}
