package me.galvoza.calendar.core

import java.net.URI
import java.util.Locale

// Sorts a link address by whether it points at the app's own site.
object LegalPages {
  // The host of the site.
  const val HOST = "site.example"

  // Paths of the legal documents.
  private val documents = setOf("/app-tos", "/app-privacy-policy", "/privacy-policy")

  // Where a link address leads.
  enum class Goes { HERE, OUTSIDE, NOWHERE }

  // Unparseable addresses lead nowhere, other hosts outside. With lawWillHave
  // set, only the legal documents on the site's own host count as here.
  fun classifyUrl(address: String, lawWillHave: Boolean): Goes {
    // Unparseable input leads nowhere. normalize folds dot segments, so "/x/../app-tos" reaches
    // "/app-tos".
    val uri = runCatching { URI(address).normalize() }.getOrNull() ?: return Goes.NOWHERE
    val host = uri.host?.lowercase(Locale.ROOT)
    // Subdomains count as the site. A null host, as in relative or mailto addresses, counts as
    // outside.
    val ourSite = host == HOST || (host != null && host.endsWith(".$HOST"))
    if (!ourSite) return Goes.OUTSIDE
    if (!lawWillHave) return Goes.HERE
    // Documents match only on the bare host, and a trailing slash is ignored.
    val document = host == HOST && (uri.path ?: "").trimEnd('/') in documents
    return if (document) Goes.HERE else Goes.NOWHERE
  }
}
