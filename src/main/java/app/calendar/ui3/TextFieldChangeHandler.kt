/*
 * Routes text changes by mode. Mode 0 forwards the text to CalendarScreens.selectCountry; any
 * other mode stores it in the name state and clears the title, unless the error flag is set.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState

class TextFieldChangeHandler(
    private val errorState: MutableState<Boolean>,
    private val nameState: MutableState<String?>,
    private val titleState: MutableState<String?>,
    private val mode: Int,
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        if (mode != 0) {
            // While errorState is true, input in this mode is dropped and neither state changes.
            if (!errorState.value) {
                nameState.value = it
                titleState.value = null
            }
        } else {
            CalendarScreens.selectCountry(errorState, nameState, titleState, it)
        }
    }
}
