/*
 * Gson model of an invitation: attendee's sealed email and participation status.
 */
package me.galvoza.calendar.data

import com.google.gson.annotations.SerializedName

data class WireInvitation(
  @field:SerializedName("attendee_email_encrypted") val emailSealed: String = "",
  val partstat: String = "needs-action",
)
