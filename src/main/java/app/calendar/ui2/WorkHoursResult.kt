package app.calendar.ui2

/** What applying work hours from the insights screen came to, as the text shown there. */
class WorkHoursResult(private val message: String) {
    override fun toString() = message
}
