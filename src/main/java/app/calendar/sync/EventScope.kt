package app.calendar.sync

/** Which occurrences of a repeating event an edit or a deletion applies to. */
enum class EventScope {
    /** Only the chosen occurrence. */
    THIS,
    /** The chosen occurrence and every later one. */
    FOLLOWING,
    /** The whole series. */
    ALL,
}
