/*
 * Serves as a callback that receives an EventScope. When built with immediate set, it only stores
 * the scope in the shared draft state. Otherwise it launches SaveEventCoroutine in the given
 * coroutine scope with that scope and false, so the save runs asynchronously and invoke returns at
 * once.
 */
package app.calendar.ui3

import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import app.calendar.sync.EventDraftHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState

class EventSaveHandler(
    private val immediate: Boolean,
    private val draftState2: MutableState<EventScope?>,
    private val coroutineScope2: CoroutineScope,
    private val focusManager2: j0.d_2,
    private val calendarViewModel2: CalendarViewModel,
    private val eventDraftHolder2: EventDraftHolder,
    private val eventId2: r0.a_2,
    private val onSaveEvent2: MutableState<Boolean?>,
) : (EventScope) -> Unit {
    override fun invoke(scope: EventScope) {
        if (immediate) {
            draftState2.value = scope
        } else {
            coroutineScope2.launch {
                SaveEventCoroutine(focusManager2, calendarViewModel2, eventDraftHolder2, scope, false, eventId2, onSaveEvent2)
            }
        }
    }
}
