package me.galvoza.calendar.core

/** Account slots, 0 until [MOST], and the scope names they mark. */
object Slot {
  /**
   * MOST is an exclusive bound, so valid slots are 0 to 4.
   */
  const val MOST = 5
  const val HEADER = "X-Account-Slot"

  /** Slot 0 leaves the scope unchanged; any other slot is appended as `_<slot>`. */
  @JvmStatic
  fun appendSlotIndex(slot: Int, scope: String): String {
    // A slot out of range throws IllegalArgumentException.
    require(isValidSlot(slot)) { "no slot $slot" }
    return if (slot == 0) scope else "${scope}_$slot"
  }

  @JvmStatic
  fun isValidSlot(slot: Int): Boolean = slot in 0 until MOST

  /** The slot goes before the scope's first dot, so a dotted suffix stays at the end. */
  @JvmStatic
  fun withSlot(slot: Int, scope: String): String {
    val dot = scope.indexOf('.')
    return when {
      // With no dot or a leading dot, the whole scope is suffixed: (2, "a.b") gives "a_2.b" and
      // (2, ".b") gives ".b_2".
      dot <= 0 -> appendSlotIndex(slot, scope)
      else -> appendSlotIndex(slot, scope.substring(0, dot)) + scope.substring(dot)
    }
  }
}
