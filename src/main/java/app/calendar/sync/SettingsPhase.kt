package app.calendar.sync

/**
 * What the top of the screen shows for an account (SettingsContent kinds 0 and 1 route on the
 * ordinal): the logo while the stored session is read, the sign-in screen, the lock screen, the
 * calendars.
 */
enum class SettingsPhase {
    STARTING,
    SIGNED_OUT,
    LOCKED,
    READY;

    companion object {
        /** The phase of [viewModel]: a second-step code is asked on the sign-in screen. */
        fun of(viewModel: CalendarViewModel): SettingsPhase = when (viewModel.authState) {
            AccountState.STARTING -> STARTING
            AccountState.NEEDS_CODE, AccountState.SIGNED_OUT -> SIGNED_OUT
            // showWeekNumbers is the lock flag: set on a stop while the lock setting is on.
            AccountState.READY -> if (viewModel.showWeekNumbers) LOCKED else READY
        }
    }
}
