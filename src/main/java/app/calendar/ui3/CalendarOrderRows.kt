package app.calendar.ui3

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.stateDescription
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.SettingsContent
import kotlin.math.roundToInt
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft

// The rows of the calendar order list (SettingsContent's reorder kind).

/**
 * Drag after a long press on a calendar row: while [active] holds the calendar's id the row
 * follows the finger by [drag] pixels, and every [rowHeightPx] moved swaps it with its neighbour
 * in [orderedState]. Letting go saves the new order into the settings draft; a cancelled drag
 * keeps the order on screen unsaved.
 */
class RowDragHandler(
    private val calendar: OpenedCalendar,
    private val haptics: HapticFeedback,
    private val active: MutableState<Any?>,
    private val drag: MutableFloatState,
    private val viewModel: CalendarViewModel,
    private val draft: SettingsDraft,
    private val orderedState: MutableState<Any?>,
    private val rowHeightPx: Float,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGesturesAfterLongPress(
            onDragStart = {
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                active.value = calendar.id
                drag.floatValue = 0f
            },
            onDragEnd = {
                active.value = null
                drag.floatValue = 0f
                SettingsContent.applyCalendarOrder(viewModel, draft, orderedState)
            },
            onDragCancel = {
                active.value = null
                drag.floatValue = 0f
            },
            onDrag = { change, amount ->
                change.consume()
                drag.floatValue += amount.y
                val steps = (drag.floatValue / rowHeightPx).roundToInt()
                if (steps != 0 && SettingsContent.moveCalendar(steps, orderedState, calendar.id)) {
                    drag.floatValue -= steps * rowHeightPx
                    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                }
            },
        )
    }
}

/**
 * Semantics of a calendar order row: the drag hint as its state, and the [changeOrderAction]
 * action, which moves the calendar one place up (the first one down) and saves the order.
 */
class SettingsRowItem(
    private val changeOrderAction: String,
    private val dragHint: String,
    private val calendar: OpenedCalendar,
    private val orderedState: MutableState<Any?>,
    private val viewModel: CalendarViewModel,
    private val draft: SettingsDraft,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.stateDescription = dragHint
        receiver.customActions = listOf(
            CustomAccessibilityAction(changeOrderAction) {
                val moved = SettingsContent.moveCalendar(-1, orderedState, calendar.id) ||
                    SettingsContent.moveCalendar(1, orderedState, calendar.id)
                if (moved) SettingsContent.applyCalendarOrder(viewModel, draft, orderedState)
                moved
            },
        )
    }
}
