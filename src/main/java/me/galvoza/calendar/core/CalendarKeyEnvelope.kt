/*
 * Key envelope whose fields serialize to JSON through Gson; the ML-KEM and DH fields may be null.
 */
package me.galvoza.calendar.core

import com.google.gson.Gson

data class CalendarKeyEnvelope(
    val v: Int,
    val alg: String,
    val salt: String,
    val wrappedKey: String,
    val mlkemCiphertext: String? = null,
    val senderDhPublic: String? = null
) {
    fun toJson(): String = Gson().toJson(this)
}
