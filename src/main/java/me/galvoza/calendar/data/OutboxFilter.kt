package me.galvoza.calendar.data

import me.galvoza.calendar.core.Outbox
import me.galvoza.calendar.core.Pending
import okhttp3.Cookie

/** Cookie matching and outbox staging, picked by [kind]. */
class OutboxFilter(val kind: Int, val target: Any?) : (Any?) -> Any? {
  override fun invoke(arg: Any?): Any? =
    when (kind) {
      0 -> {
        val other = arg as Cookie
        val cookie = target as Cookie
        // Only name, domain and path take part; other fields may differ.
        other.name == cookie.name && other.domain == cookie.domain && other.path == cookie.path
      }
      else -> Outbox.applyPending(arg as List<Pending>, target as Pending)
    }
}
