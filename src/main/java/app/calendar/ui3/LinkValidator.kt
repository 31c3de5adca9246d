/*
 * Classifies a trimmed feed address as usable or as one of four problem kinds, then turns the
 * result into a message for the user. Only the https, webcal and webcals schemes pass, and they
 * are rewritten to https. An address with credentials, a port other than 443, or a calendar view
 * page is rejected. A usable address goes on to linkCheck, and the result of runWithErrorMessage
 * becomes the message.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.linkCheck
import app.calendar.sync.runWithErrorMessage
import me.galvoza.calendar.R
import app.calendar.sync.CalendarViewModel
import java.net.URI
import java.util.Locale
import me.galvoza.calendar.core.LinkAddress

/** Checks an iCal feed link and leaves the outcome (the error message, or null when valid) in [onError2].
 *  Always clears [onIsLoading2] and calls [onLinkValidated2] when there is no error. */
class LinkValidator(
    private val calendarViewModel2: CalendarViewModel,
    private val onLinkValidated2: () -> Unit,
    private val onInputValue2: MutableState<String>,
    private val onError2: MutableState<String?>,
    private val onIsLoading2: MutableState<Boolean>
) {
    suspend fun run() {
        val raw = onInputValue2.value.trim()
        // Without "://" the address stays INVALID; for example, "example.com/cal.ics" is rejected.
        val separator = raw.indexOf("://")
        var address: LinkAddress = LinkAddress.Problem(LinkAddress.Kind.INVALID)
        if (separator >= 0) {
            val scheme = raw.substring(0, separator).lowercase(Locale.ROOT)
            if (scheme in listOf("https", "webcal", "webcals")) {
                // Feed schemes are normalized to https
                val url = "https" + raw.substring(separator)
                val rest = url.removePrefix("https://")
                val authorityEnd = rest.indexOfFirst { it in "/?#" }
                val authority = rest.substring(0, if (authorityEnd < 0) rest.length else authorityEnd)
                if ('@' in authority) {
                    address = LinkAddress.Problem(LinkAddress.Kind.CREDENTIALS)
                } else {
                    // Spaces are percent-encoded so that URI accepts them, and a trailing dot is
                    // dropped from the host. A parse failure or an empty host leaves the result
                    // INVALID.
                    val uri = runCatching { URI(url.replace(" ", "%20")) }.getOrNull()
                    val host = uri?.host?.lowercase(Locale.ROOT)?.removeSuffix(".")?.takeIf { it.isNotEmpty() }
                    if (uri != null && host != null) {
                        if (uri.port != -1 && uri.port != 443) {
                            address = LinkAddress.Problem(LinkAddress.Kind.PORT)
                        } else {
                            val path = (uri.path ?: "").lowercase(Locale.ROOT)
                            val outlookPage = host in listOf("outlook.live.com", "outlook.office.com", "outlook.office365.com") &&
                                path.endsWith(".html")
                            // Google Calendar links outside /calendar/ical/ and Outlook pages
                            // ending in .html are treated as view links.
                            address = if (host == "calendar.google.com" && !path.startsWith("/calendar/ical/") || outlookPage) {
                                LinkAddress.Problem(LinkAddress.Kind.VIEW_LINK)
                            } else {
                                LinkAddress.Ok(host, url)
                            }
                        }
                    }
                }
            }
        }
        onError2.value = when (address) {
            is LinkAddress.Problem -> calendarViewModel2.string(
                when (address.kind) {
                    LinkAddress.Kind.CREDENTIALS -> R.string.link_validation_credentials
                    LinkAddress.Kind.PORT -> R.string.link_validation_port
                    LinkAddress.Kind.VIEW_LINK -> R.string.link_validation_view_link
                    LinkAddress.Kind.INVALID -> R.string.link_validation_invalid
                }
            )
            is LinkAddress.Ok -> calendarViewModel2.runWithErrorMessage(
                { calendarViewModel2.linkCheck(address) }
            )
        }
        onIsLoading2.value = false
        if (onError2.value == null) onLinkValidated2()
    }
}
