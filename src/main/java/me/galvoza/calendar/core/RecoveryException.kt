package me.galvoza.calendar.core

/** A recovery failure, carrying the message to show the user. */
class RecoveryException(val said: String) : Exception(said)
