/*
 * Wraps another comparator and breaks its ties by end time, with the later end first.
 */
package me.galvoza.calendar.core

private class DayLayoutBarsThenByDescending(
    private val thenByDescending: Comparator<AgendaItem>,
) : Comparator<AgendaItem> {
    override fun compare(`a`: AgendaItem, `b`: AgendaItem): Int {
        return thenByDescending.compare(`a`, `b`).takeIf({ it != 0 }) ?: run {
            // Passing b before a reverses the order, so it is descending.
            compareValues(`b`.end, `a`.end)
        }
    }
}
