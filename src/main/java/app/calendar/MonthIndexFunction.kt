/*
 * Maps a month to its first position in the list, or -1 when absent.
 */
package app.calendar

import java.time.YearMonth

class MonthIndexFunction(
    private val months: List<YearMonth>,
) : (YearMonth) -> Int {
    override fun invoke(month: YearMonth): Int = months.indexOf(month)
}
