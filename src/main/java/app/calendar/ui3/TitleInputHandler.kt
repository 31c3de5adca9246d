package app.calendar.ui3

import androidx.compose.runtime.MutableState
import app.calendar.sync.CalendarViewModel
import me.galvoza.calendar.core.EventDraft
import kotlinx.coroutines.CoroutineScope

/** Title field: one newline added to otherwise unchanged text counts as the
 *  Done press; any other input has its newlines turned into spaces. */
internal class TitleInputHandler(
    private val titleState: MutableState<String>,
    private val singleLine: Boolean,
    private val scope: CoroutineScope,
    private val viewModel: CalendarViewModel,
    private val draft: EventDraft,
    private val titleError: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(incoming: String) {
        val newlines = incoming.count { it == '\n' }
        // One newline whose removal gives back the current text means only Enter was pressed, so
        // it saves instead of editing the title.
        if (newlines == 1 && incoming.replace("\n", "") == titleState.value) {
            requestSaveIfNeeded(singleLine, scope, viewModel, draft, titleError)
        } else {
            // Any other input stays on one line, so "a\nb" becomes "a b".
            titleState.value = incoming.replace('\n', ' ')
        }
    }
}
