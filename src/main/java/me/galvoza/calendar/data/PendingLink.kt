/*
 * Plain holder pairing an ICS text with its digest string.
 */
package me.galvoza.calendar.data

class PendingLink(val ics: String, val digest: String)
