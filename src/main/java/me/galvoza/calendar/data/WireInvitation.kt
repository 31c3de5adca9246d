package me.galvoza.calendar.data

import F3.b_2

/**
 * Absent fields default to an empty sealed email and "needs-action".
 */
data class WireInvitation(
  @field:b_2("attendee_email_encrypted") val emailSealed: String = "",
  val partstat: String = "needs-action",
)
