package me.galvoza.calendar.core

import java.net.URI

/**
 * Meeting-link detection: pulls the first recognised meeting URL out of
 * plain texts.
 */
internal object MeetingLink {
    /** Known meeting hosts. Matched as exact host or dot-subdomain. */
    private val HOSTS = listOf(
        "meet.google.com",
        "zoom.us",
        "teams.microsoft.com",
        "teams.live.com",
        "webex.com",
        "whereby.com",
        "meet.jit.si",
        "gotomeeting.com",
        "bluejeans.com",
        "meet.proton.me",
    )

    private val LINK = Regex("""https?://[^\s<>"']+""")

    /**
     * The first meeting link in [texts] (in order, null texts skipped), or null. A link matches
     * on its own host as written.
     */
    fun extractMeetingLink(vararg texts: String?): String? =
        texts.filterNotNull().flatMap { t -> LINK.findAll(t).map { it.value } }.firstOrNull { url ->
            val host = runCatching { URI(url).host }.getOrNull()?.lowercase() ?: return@firstOrNull false
            HOSTS.any { host == it || host.endsWith(".$it") }
        }
}
