/*
 * Uploads one setting chosen by kind. Kind 0 posts the clock format to the appearance endpoint,
 * and any other kind posts the time zone, with an unset zone sent as an empty string.
 */
package app.calendar.sync

import me.galvoza.calendar.core.SettingsValues

class SettingsUploader(
    private val viewModel: CalendarViewModel,
    private val values: SettingsValues,
    private val kind: Int
) {
    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                // Any clock format other than 12h or 24h follows the system setting.
                val mode = when (val clock = values.clock) {
                    "12h", "24h" -> clock
                    else -> "system"
                }
                viewModel.api.call("POST", "user/appearance", mapOf("clock" to mode))
            }

            else -> viewModel.api.call("POST", "user/timezone", mapOf("timezone" to (values.zone ?: "")))
        }
    }
}
