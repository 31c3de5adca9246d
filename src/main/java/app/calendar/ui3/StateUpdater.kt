package app.calendar.ui3

import androidx.compose.runtime.MutableState

/** Writes each given text into [state]. */
class StateUpdater(private val field: Int, private val state: MutableState<String?>) : (String) -> Unit {
    override fun invoke(value: String) {
        // Each call overwrites the previous text and never stores null.
        state.value = value
    }
}
