/*
 * Attaches a long-press-then-drag gesture to a calendar by passing four callback objects to
 * detectDragGesturesAfterLongPress. They share the dragged, offset and target state holders, so
 * the start, end, cancel and move handlers each see the updates made by the others.
 */
package app.calendar.ui3

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import app.calendar.CalendarStateLambda
import app.common.StateLambda
import app.calendar.sync.CalendarViewModel as AppModel
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft

private suspend fun PointerInputScope.dragCalendar(
    calendar: OpenedCalendar,
    haptics: HapticFeedback,
    dragged: MutableState<Any?>,
    offset: MutableFloatState,
    appModel: AppModel,
    draft: SettingsDraft,
    target: MutableState<Any?>,
    step: Float,
) {
    // Arguments are positional: drag start, drag end, drag cancel, then the per-move handler that
    // gets step. Swapping them changes which handler runs at each stage.
    detectDragGesturesAfterLongPress(
        CalendarGestureLambda(calendar, haptics, dragged, offset, 1),
        CalendarStateLambda(dragged, offset, appModel, draft, target, 2),
        StateLambda(dragged, 21, offset),
        CalendarDragHandler(step, calendar, haptics, offset, target),
    )
}
