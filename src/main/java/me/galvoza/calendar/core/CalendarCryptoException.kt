/*
 * Exception type that carries only a message.
 */
package me.galvoza.calendar.core

class CalendarCryptoException(message: String) : Exception(message)
