/*
 * Dispatches a one-argument callback by kind. Kinds 0 and 1 open an AgendaItem using the keyboard
 * controller held in target, and any other kind passes a String to fill with target as the text
 * state.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.calendar.ui2.fill
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.core.AgendaItem

private class SheetHandlers(private val kind: Int, private val target: Any?, private val appModel: AppModel) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (kind) {
            0, 1 -> open(target as SoftwareKeyboardController, appModel, input as AgendaItem)
            else -> fill(appModel, target as MutableState<String>, input as String)
        }
    }
}
