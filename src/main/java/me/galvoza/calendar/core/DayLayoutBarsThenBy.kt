/*
 * Wraps another comparator and, only when it reports a tie (zero), orders items by ascending id.
 */
package me.galvoza.calendar.core

private class DayLayoutBarsThenBy(
    private val thenBy: Comparator<AgendaItem>,
) : Comparator<AgendaItem> {
    override fun compare(`a`: AgendaItem, `b`: AgendaItem): Int {
        return thenBy.compare(`a`, `b`).takeIf({ it != 0 }) ?: run {
            compareValues(`a`.id, `b`.id)
        }
    }
}
