package me.galvoza.calendar.data

/**
 * The signed-in capabilities the calendar branches on.
 * - [invites]: a non-seat account with the personal workspace and guest links, not read-only.
 * - a seat user never gets [shares].
 */
class Session(
    val id: String,
    val email: String,
    val name: String,
    private val capabilities: Set<String>,
    /** Whether this is a seat account. */
    private val seat: Boolean,
    /** The user's time zone, if set. */
    val zone: String? = null,
    /** The user's clock preference, if set. */
    val clock: String? = null,
    /** Whether sign-in takes a second-step code. */
    val twoStepCode: Boolean = false,
) {
    /**
     * A read-only personal workspace turns this off even when every other capability is present.
     */
    val invites: Boolean = !seat && capabilities.contains("personal_workspace") &&
        capabilities.contains("calendar_galvoza_guest_links") &&
        !capabilities.contains("personal_workspace_read_only")

    /** Seat users never share. */
    val shares: Boolean = !seat && capabilities.contains("personal_workspace") &&
        capabilities.contains("calendar_share_levels") &&
        !capabilities.contains("personal_workspace_read_only")

    /**
     * Unlike invites and shares, this ignores seat and read-only.
     */
    val emailReminders: Boolean = capabilities.contains("calendar_email_reminders")

    /** Whether a Google account is linked, which the calendar editor's desktop sync needs. */
    val isGoogleLinked: Boolean get() = capabilities.contains("google_linked")

    fun hasPersonalWorkspace(): Boolean = !seat && capabilities.contains("personal_workspace")

    /**
     * Checks the raw set only; seat status plays no part.
     */
    fun hasCapability(capability: String): Boolean = capabilities.contains(capability)
}
