package me.galvoza.calendar.core

/**
 * One entry in the account list. Metadata only.
 */
data class AccountRow(
    val slot: Int,
    val address: String,
    val name: String = "",
    val signedOut: Boolean = false,
)
