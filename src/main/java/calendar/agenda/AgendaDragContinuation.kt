/*
 * Handles one pointer gesture on the agenda's day grid. A press that ends without a long press may
 * clear the selection. A long press on empty space opens a new event draft. A long press on an
 * item selects it and follows the pointer, passing each move to updateDraggedEventTime. Selection
 * and times live in agendaState, and dragging holds the pointer position only while a drag runs.
 */
package calendar.agenda

import android.view.View
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import me.galvoza.calendar.core.DayLayout
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.floor
import kotlin.math.max
import app.calendar.sync.buildDefaultDraft
import app.calendar.sync.itemAction
import me.galvoza.calendar.R
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventDraftHolder

internal class AgendaDragContinuation(
    private val agendaState: AgendaSelectionState,
    private val dayMetrics: DayMetrics,
    private val hourHeight: Dp,
    private val host: CalendarViewModel,
    private val dragListener: HapticFeedback,
    private val dragging: MutableState<Offset?>,
    private val view: View,
    private val pendingDismiss: State<() -> Unit>,
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
            val lastMove = awaitFirstDown(requireUnconsumed = false)
            if (agendaState.isEndHandleActive.value) return

            // Null means the pointer lifted or was cancelled before the long-press timeout.
            val reacted = awaitLongPressOrCancellation(lastMove.id)

            if (reacted == null) {
                // No long press: a touch outside the selected item clears the selection
                val active = agendaState.selectedItem
                val startHandleActive = agendaState.isStartHandleActive.value
                if (startHandleActive && active != null) {
                    val activeDay = dayMetrics.dayIndex(instantToLocalDate(active.start).toEpochDay())
                    val topPx = TopOffset.toPx()
                    val hourPx = hourHeight.toPx()
                    // The item's pixel top is its minute of day times pixels per minute, plus
                    // topPx. For example, 09:30 is minute 570, so with 120 px per hour it sits
                    // 1140 px below topPx.
                    val activeStart = active.start.atZone(ZoneId.systemDefault())
                        .toLocalTime().toSecondOfDay() / 60f * hourPx / 60f + topPx
                    val activeEnd =
                        activeStart + hourPx * Duration.between(active.start, active.end).toMinutes() / 60f
                    // Widens the item's box by 40dp above and below, so a touch near a handle does
                    // not clear the selection.
                    val handleGrab = 40.dp.toPx()
                    val lastSample = lastMove

                    val outsideSelection = lastSample.position.x < activeDay ||
                        lastSample.position.x >
                        activeDay + dayMetrics.dayWidth ||
                        lastSample.position.y < activeStart - handleGrab ||
                        lastSample.position.y > activeEnd + handleGrab

                    if (outsideSelection) agendaState.clear()
                }
                return
            }

            val draggingPointers = currentEvent.changes.filter { it.pressed }
            // With two or more fingers down after the long press, the gesture is dropped.
            if (draggingPointers.size > 1) return

            val sample = reacted
            // The day is floor(startOffset + x / dayWidth). For example, offset 19000.0, dayWidth
            // 200 and x 450 give 19002.25, so epoch day 19002.
            val day = LocalDate.ofEpochDay(
                floor(dayMetrics.startOffset() + sample.position.x / dayMetrics.dayWidth)
                    .toLong(),
            )
            val topPx = TopOffset.toPx()
            val hourPx = hourHeight.toPx()
            // Minutes from midnight. For example, topPx 40, hourPx 120 and y 340 give 300 / 120 *
            // 60 = 150, so 02:30.
            val start = (sample.position.y - topPx) / hourPx * 60f

            val minute = start.coerceIn(0f, 1_439f)
            val localDayPart = sample.position.x - dayMetrics.dayIndex(day.toEpochDay())
            // Hit-tests the day's laid-out items. The x offset must fall in the item's column
            // slice, and the minute must fall in its span. Short items are stretched to at least
            // 20 minutes. For example, column 1 of 3 at dayWidth 300 covers 100 up to 200.
            val targetSurface = DayLayout.layoutDay(host.itemsOn(day), day).firstOrNull { event ->
                val columnWidth = dayMetrics.dayWidth / event.columns
                localDayPart >= event.column * columnWidth &&
                    localDayPart < columnWidth * (event.column + 1) &&
                    minute >= event.from &&
                    minute <= max(event.to.toFloat(), event.from + 20f)
            }

            if (targetSurface != null && isGrouped(targetSurface, dayMetrics.dayWidth.toDp())) {
                return
            }

            val target = targetSurface?.item
            if (target == null) {
                // Long press on empty space starts a new event draft at the quarter hour
                agendaState.clear()
                dragListener.performHapticFeedback(HapticFeedbackType.LongPress)
                // The start is floored to a quarter hour: minute 157.8 gives 10.52 quarters,
                // truncated to 10, so 150. A null draft sets an error message instead of opening
                // the editor.
                val draft = buildDefaultDraft(
                    host,
                    dateAtMinutesToInstant(day, (minute / 15).toLong() * 15),
                )
                if (draft == null) {
                    host.errorMessage = host.string(R.string.reminder_event_create_missing)
                } else {
                    host.editor = EventDraftHolder(draft, null, true)
                }
                return
            }
            if (!itemAction(target, host)) return

            dragListener.performHapticFeedback(HapticFeedbackType.LongPress)
            val localTime = dateAtMinutesToInstant(day, minute.toLong())
            agendaState.selectedItem = target
            agendaState.startTime.value = target.start
            agendaState.endTime.value = target.end
            // Minutes from the item's start to the pressed time, for example 45 for a press at
            // 10:45 on an item starting at 10:00.
            agendaState.lastTick = Duration.between(target.start, localTime).toMinutes()
            agendaState.isStartHandleActive.value = false
            agendaState.isEndHandleActive.value = false
            dragging.value = sample.position

            try {
                // Each event is read on the Initial pass and all its changes are consumed, so
                // other pointer handlers find the moves already used.
                var current = awaitPointerEvent(PointerEventPass.Initial)
                while (true) {
                    // The loop ends when the pointer that went down is missing from the event or
                    // is released. The finally block clears dragging even if the gesture is
                    // cancelled.
                    val owned = current.changes.firstOrNull { it.id == lastMove.id } ?: break
                    val nextTime = owned.position
                    current.changes.forEach { it.consume() }

                    if (owned.pressed) {
                        if (nextTime != owned.previousPosition) {
                            dragging.value = nextTime
                            updateDraggedEventTime(
                                agendaState,
                                hourHeight.value,
                                view,
                                dayMetrics,
                                owned.position,
                            )
                        }
                    } else {
                        break
                    }
                    current = awaitPointerEvent(PointerEventPass.Initial)
                }
            } finally {
                dragging.value = null
            }
            // A changed selection runs the pendingDismiss lambda read from its State at this
            // moment. An unchanged selection turns the start handle on.
            if (agendaState.isModified()) pendingDismiss.value() else
                agendaState.isStartHandleActive.value = true
    }
}
