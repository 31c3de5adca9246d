/*
 * Applies one update to a DateSelectionState per call, chosen by kind. Kind 0 switches the display
 * mode, kind 1 sets or clears the selected date, and any other kind sets the displayed month from
 * a millisecond value.
 */
package app.glance.ui

import kotlin.jvm.internal.Lambda

internal class StateUpdateCallback(private val pickerState: DateSelectionState, private val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val mode = (value as DisplayMode).value
                val selected = pickerState.selectedDateMillis()
                // If a date is selected, the displayed month moves to the month holding that date
                // before the mode changes.
                if (selected != null) {
                    val millis = selected.toLong()
                    pickerState.setDisplayedMonth(pickerState.calendarModel.monthOf(millis).startMillis)
                }
                pickerState.displayModeState.value = DisplayMode(mode)
            }

            1 -> {
                val millis = value as Long?
                val selectedState = pickerState.selectedDateState
                if (millis != null) {
                    val date = pickerState.calendarModel.dateOf(millis)
                    val range = pickerState.yearRange
                    val year = date.year
                    // For example, with yearRange 1900..2100, a date in 2150 throws
                    // IllegalArgumentException and leaves the selection unchanged; a null value
                    // clears the selection instead.
                    if (year !in range) {
                        throw IllegalArgumentException(("The provided date's year (" + year + ") is out of the years range of " + range + ".").toString())
                    }
                    selectedState.value = date
                } else {
                    selectedState.value = null
                }
            }

            else -> {
                pickerState.setDisplayedMonth((value as Number).toLong())
            }
        }
    }
}
