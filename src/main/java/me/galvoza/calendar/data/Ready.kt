/*
 * Holds an AnsweringApp with its address and an optional name.
 */
package me.galvoza.calendar.data

class Ready(val app: AnsweringApp, val address: String, val name: String? = null)
