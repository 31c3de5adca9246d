package me.galvoza.calendar.core

// The outcome of checking a link address: a usable host and URL, or the
// kind of problem found.
sealed interface LinkAddress {
  data class Ok(val host: String, val url: String) : LinkAddress

  data class Problem(val kind: Kind) : LinkAddress

  enum class Kind {
    INVALID,
    CREDENTIALS,
    PORT,
    VIEW_LINK,
  }

  /**
   * The empty companion allows extension functions called as LinkAddress.name().
   */
  companion object
}
