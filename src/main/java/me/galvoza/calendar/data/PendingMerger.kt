package me.galvoza.calendar.data

import kotlin.jvm.internal.Ref
import me.galvoza.calendar.core.Pending
import me.galvoza.calendar.core.WireEvent

/** Drops [pending] from the held entries and updates the others that share its id. */
class PendingMerger(
  val pending: Pending,
  val wire: Ref.ObjectRef<WireEvent?>,
) : (List<Pending>) -> List<Pending> {
  override fun invoke(held: List<Pending>): List<Pending> =
    // An entry with the same id takes the id and version the server returned;
    // it stays a create only while no event came back.
    held.mapNotNull {
      when {
        // Structural equality: only the entry equal to pending is dropped.
        it == pending -> null
        it.id == pending.id ->
          it.copy(
            id = wire.element?.id ?: it.id,
            expected = wire.element?.updatedAt,
            create = it.create && wire.element == null,
          )
        else -> it
      }
    }
}
