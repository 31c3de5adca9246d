package me.galvoza.calendar.core

/**
 * One recorded sign-out: the [slot] and session [cookie] it was for, the
 * [account] label, and when it happened ([at]).
 */
data class SignOut(
    val slot: Int,
    val cookie: String,
    val account: String = "",
    val at: Long = 0L,
)
