package me.galvoza.calendar.data

import me.galvoza.calendar.core.Outbox
import me.galvoza.calendar.core.Pending

/** Cookie matching and outbox staging, picked by [kind]. */
class OutboxFilter(val kind: Int, val target: Any?) : (Any?) -> Any? {
  override fun invoke(arg: Any?): Any? =
    when (kind) {
      0 -> {
        val other = arg as C4.i_2
        val cookie = target as C4.i_2
        // Only fields a, d and e take part; other fields may differ.
        other.a == cookie.a && other.d == cookie.d && other.e == cookie.e
      }
      else -> Outbox.append(arg as List<Pending>, target as Pending)
    }
}
