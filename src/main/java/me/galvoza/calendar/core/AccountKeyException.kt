/*
 * Exception that Account throws when an account field is missing or a key fails to unwrap or
 * check.
 */
package me.galvoza.calendar.core

class AccountKeyException(message: String) : Exception(message)
