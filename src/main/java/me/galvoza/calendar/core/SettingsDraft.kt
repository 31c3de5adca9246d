package me.galvoza.calendar.core

/**
 * The settings being edited: the last [saved] settings and the edited [values].
 */
data class SettingsDraft(
    /** The last saved settings. */
    val saved: SettingsValues,
    /** The edited settings. */
    val values: SettingsValues = saved,
) {
    /**
     * Drops every edit, so changedCount becomes 0.
     */
    fun discard(): SettingsDraft = copy(values = saved)

    /**
     * Takes newly loaded values for these settings into [saved]. A setting the
     * edit has changed keeps its edited value; the others follow the new values.
     */
    fun applyChanges(
        calendar: String?,
        hours: WorkHours?,
        zones: List<OtherZone>,
        order: ArrayList<String>,
        clock: String?,
        zone: String?,
    ): SettingsDraft {
        // Fields not passed in, such as appearance and duration, keep their current saved values.
        // Below, each edit is checked against the old saved value, not against fresh. Example:
        // saved clock "12h", edited to "24h", newly loaded "12h". The clock is changed, so "24h"
        // is kept. An unedited clock takes the loaded value.
        val fresh = saved.copy(
            calendar = calendar,
            hours = hours,
            zones = zones,
            order = order,
            clock = clock,
            zone = zone,
        )
        // A setting counts as changed when it differs from what was saved.
        return SettingsDraft(
            saved = fresh,
            values = values.copy(
                calendar = if (values.calendar != saved.calendar) values.calendar else calendar,
                hours = if (values.hours != saved.hours) values.hours else hours,
                zones = if (values.zones != saved.zones) values.zones else zones,
                order = if (values.order != saved.order) values.order else order,
                clock = if (values.clock != saved.clock) values.clock else clock,
                zone = if (values.zone != saved.zone) values.zone else zone,
            ),
        )
    }

    /** How many settings differ between [saved] and [values]. */
    fun changedCount(): Int =
        saved.toList().zip(values.toList()).count { (was, now) -> was != now }

    /**
     * Marks the edited values as saved, except for the [refused] settings, which
     * keep their saved value. The edited values stay as they are.
     */
    fun withRefused(refused: Set<AccountSetting>): SettingsDraft =
        SettingsDraft(
            saved = values.copy(
                hours = if (AccountSetting.HOURS in refused) saved.hours else values.hours,
                zones = if (AccountSetting.ZONES in refused) saved.zones else values.zones,
                order = if (AccountSetting.ORDER in refused) saved.order else values.order,
                clock = if (AccountSetting.CLOCK in refused) saved.clock else values.clock,
                zone = if (AccountSetting.ZONE in refused) saved.zone else values.zone,
            ),
            values = values,
        )

    companion object {
        /**
         * copy for Java callers, which cannot see Kotlin's synthetic copy$default: bit 0 of
         * [mask] keeps the current [saved], bit 1 the current [values], instead of the argument.
         */
        @JvmStatic
        @JvmName("copy\$default")
        fun copyMasked(draft: SettingsDraft, saved: SettingsValues?, values: SettingsValues?, mask: Int): SettingsDraft =
            SettingsDraft(
                if (mask and 1 != 0) draft.saved else saved!!,
                if (mask and 2 != 0) draft.values else values!!,
            )
    }
}
