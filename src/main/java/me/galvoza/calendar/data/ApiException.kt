package me.galvoza.calendar.data

/** An exception with an optional reason next to its message. */
open class ApiException(message: String, val reason: String? = null) : Exception(message)
