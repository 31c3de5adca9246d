/*
 * Holds a two-value mode, LOG or ENFORCE, inside a singleton object.
 */
package me.galvoza.calendar.core

object AppAttest {
    enum class Mode {
        LOG,
        ENFORCE;

        companion object
    }
}
