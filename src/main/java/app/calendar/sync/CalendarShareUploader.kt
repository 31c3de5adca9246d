/*
 * Shares a calendar with a recipient given by email. It fetches the recipient's public keys, wraps
 * the current calendar key and each older key for that recipient with the account keys, and posts
 * the envelopes with the chosen access.
 */
package app.calendar.sync

import me.galvoza.calendar.R
import me.galvoza.calendar.core.CalendarKeys
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.data.ApiException

class CalendarShareUploader(
    private val input: String,
    private val access: String,
    private val calendar: OpenedCalendar,
    private val viewModel: CalendarViewModel
) {
    suspend operator fun invoke() {
        // Without account keys the share is skipped and nothing is posted.
        val accountKeys = viewModel.accountKeys ?: return
        val email = input.trim().lowercase()
        // An address with no public keys throws ApiException.
        val keys = viewModel.api.publicKeys(listOf(email)).firstOrNull()
            ?: throw ApiException(viewModel.string(R.string.calendar_api_recipient_keys_missing_format, email))
        // Only versions below the current key version go into older_envelopes; the current key is
        // wrapped on its own below.
        val olderEnvelopes = calendar.keys
            .filterKeys { it < calendar.keyVersion }
            .map { (version, key) -> version to CalendarKeys.wrapForMember(key, keys, accountKeys) }
        val envelope = CalendarKeys.wrapForMember(calendar.key, keys, accountKeys)
        val body = mutableMapOf<String, Any>(
            "id" to calendar.id,
            "member_email" to email,
            "envelope" to envelope.toJson(),
            "key_version" to calendar.keyVersion,
            "access" to access
        )
        if (olderEnvelopes.isNotEmpty()) {
            body["older_envelopes"] = olderEnvelopes.map { (version, olderEnvelope) ->
                mapOf("key_version" to version, "envelope" to olderEnvelope.toJson())
            }
        }
        viewModel.api.call("POST", "user/calendar/calendars/share", body)
    }
}
