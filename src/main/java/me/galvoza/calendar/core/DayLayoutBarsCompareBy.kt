/*
 * Orders agenda items by ascending start time, comparing start values with compareValues.
 */
package me.galvoza.calendar.core

private class DayLayoutBarsCompareBy : Comparator<AgendaItem> {
    override fun compare(`a`: AgendaItem, `b`: AgendaItem): Int =
        compareValues(`a`.start, `b`.start)
}
