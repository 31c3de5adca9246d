/*
 * Lets the user move and resize a selected agenda item on the day grid and then save the change.
 * AgendaSelectionState holds the shared state. updateDraggedEventTime and the two handles write
 * its startTime and endTime. AgendaEventCard reads start and end to place and size a lifted
 * preview card. RecurringEventDialog asks for an EventScope and, for some attendee events, a
 * notify choice, then passes both to its save callback. saveItemChange writes the item with the
 * state's times, waits for the view model's open job, and only then clears the state.
 */
@file:JvmName("AgendaEditorKt")

package calendar.agenda

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import app.calendar.sync.writeAgendaItemEvent
import me.galvoza.calendar.core.AgendaItem
import androidx.compose.runtime.currentComposer
import app.theme.ColorTokens
import app.theme.appColors
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Handle that shifts the start (visible true) or the end (visible false) of the selected item in
 * 15-minute steps. elevation is taken as the length of one hour on screen.
 */
@Composable
fun showDismissHint(
    text: String,
    color: Color,
    state: AgendaSelectionState,
    elevation: Dp,
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier
) {
    val view = LocalView.current
    // The drag detector below is keyed only on visible and elevation, so it reads the latest
    // onDismiss through this state instead of restarting when the lambda changes.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    Box(
        modifier = modifier
            .size(48.dp)
            // A handle held down marks a resize, so the grid's hold-to-move gesture
            // (AgendaDragContinuation) leaves this touch alone even when it is held past a long press.
            .pointerInput(state) {
                // Runs once per gesture. requireUnconsumed = false lets it see the down even when
                // the drag detector consumes it.
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    state.isEndHandleActive.value = true
                    // Stays in the loop until every pointer is up. The finally clears the flag
                    // even if the gesture coroutine is cancelled midway.
                    try {
                        while (awaitPointerEvent().changes.any { it.pressed }) Unit
                    } finally {
                        state.isEndHandleActive.value = false
                    }
                }
            }
            .pointerInput(visible, elevation) {
                // Pixels dragged but not yet turned into a step, carried between drag events. It
                // resets only when the pointerInput keys change and the block restarts.
                var dragged = 0f
                // Both the end and the cancel of a drag call onDismiss, so a handle drag always
                // finishes through it.
                detectVerticalDragGestures(
                    onDragEnd = { currentOnDismiss() },
                    onDragCancel = { currentOnDismiss() }
                ) { change, dragAmount ->
                    change.consume()
                    dragged += dragAmount
                    // One step per quarter hour of drag distance
                    val quarterPx = elevation.toPx() / 4
                    // toLong truncates toward zero, so a partial step is kept in both directions.
                    // With quarterPx 30, dragged 70 gives steps 2 (30 minutes) and leaves 10.
                    // Dragged -40 gives steps -1 and leaves -10.
                    val steps = (dragged / quarterPx).toLong()
                    if (steps != 0L) {
                        dragged -= steps * quarterPx
                        val shift = Duration.ofMinutes(steps * 15)
                        if (visible) {
                            // The shift is added to the current start or end, so the steps pile up
                            // over one drag.
                            state.startTime.value = state.start.plus(shift)
                        } else {
                            state.endTime.value = state.end.plus(shift)
                        }
                        // One tick for each batch of whole steps, not for each pointer event.
                        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }
                }
            }
            .semantics { contentDescription = text },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(13.dp)
                .background(
                    color = appColors().surface,
                    shape = CircleShape
                )
                .border(
                    width = 2.5.dp,
                    color = color,
                    shape = CircleShape
                )
        )
    }
}

/**
 * Lifted preview of the selected item, drawn at the state's start and end rather than the item's
 * stored times.
 */
@Composable
fun AgendaEventCard(
    state: AgendaSelectionState,
    scale: DayMetrics,
    height: Dp,
    width: Dp,
    letGo: () -> Unit
) {
    val item = state.selectedItem ?: return
    val day = instantToLocalDate(state.start)
    val borderColor = ColorTokens.parseColorFor(item.color, currentComposer)
    // The height is width per hour times the duration, minus 1.dp, with a floor of 18.dp. For 90
    // minutes with width 60.dp this gives 89.dp. A 10-minute event gets 18.dp instead of 9.dp.
    val cardHeight = maxOf(width * (Duration.between(state.start, state.end).toMinutes() / 60f) - 1.dp, 18.dp)
    // Grows to 1.03 while the card is moved (no handles, no resize) and animates back to 1
    // otherwise.
    val liftScale by animateFloatAsState(
        if (!state.handlesVisible && !state.isResizing) 1.03f else 1f,
        label = "lift"
    )
    val preview = item.copy(start = state.start, end = state.end)
    Box(
        modifier = Modifier.offset {
            // Computed in the layout phase, so changes in start only re-place the card. At 9:30
            // with width 60.dp, y is 570.dp plus TopOffset.
            val startTime = state.start.atZone(ZoneId.systemDefault()).toLocalTime()
            IntOffset(
                scale.calculateX(day.toEpochDay()).roundToInt(),
                ((startTime.hour + startTime.minute / 60f) * width.toPx() + TopOffset.toPx()).roundToInt()
            )
        }
    ) {
        EventCard(
            preview,
            height,
            cardHeight,
            {},
            Modifier
                .offset(2.dp, 0.5.dp)
                .size(maxOf(height - 4.dp, 8.dp), cardHeight)
                .scale(liftScale)
                .shadow(8.dp, RoundedCornerShape(6.dp))
                .border(
                    width = 2.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(6.dp)
                ),
            true
        )
        if (state.handlesVisible) {
            // Handles only when the event ends on the day it starts
            if (instantToLocalDate(state.end.minusSeconds(1)) == day) {
                // The top handle passes true and moves the start. The bottom handle below passes
                // false and moves the end.
                showDismissHint(
                    stringResource(2131820666),
                    borderColor,
                    state,
                    width,
                    true,
                    letGo,
                    Modifier.align(Alignment.TopEnd).offset((-10).dp, (-24).dp)
                )
                showDismissHint(
                    stringResource(2131820665),
                    borderColor,
                    state,
                    width,
                    false,
                    letGo,
                    Modifier.align(Alignment.BottomStart).offset(10.dp, 24.dp)
                )
            }
        }
    }
}

@Composable
fun RecurringEventDialog(
    viewModel: CalendarViewModel,
    lift: AgendaSelectionState,
    close: () -> Unit,
    save: (EventScope, Boolean) -> Unit,
) {
    val item = lift.selectedItem ?: return
    // A scope dialog followed by a notify dialog is needed only when there are attendees and
    // isTheirs is false.
    val asksAttendees = item.attendeeCount > 0 && !item.isTheirs
    // Single events with attendees skip the scope choice
    val pendingScope = remember(item.id) {
        // The state is kept per item id. A non-repeating item that asks about attendees starts at
        // ALL, so the notify dialog shows at once. Otherwise it starts at null and the scope
        // dialog comes first.
        mutableStateOf(if (asksAttendees && !item.repeats) EventScope.ALL else null)
    }
    val scope = pendingScope.value
    // Once a scope exists, the notify dialog replaces the scope dialog. Its last callback saves
    // with that scope and the chosen notify flag.
    if (scope != null) {
        NotifyAttendeesDialog(
            stringResource(2131820973),
            item.attendeeCount,
            close,
            { lift.clear() },
            { notify -> save(scope, notify) }
        )
        return
    }
    val title = stringResource(if (item.repeats) 2131820972 else 2131820971)
    // A non-repeating item gets no scope options.
    val options = if (item.repeats) {
        listOf(EventScope.THIS, EventScope.FOLLOWING, EventScope.ALL)
    } else {
        emptyList()
    }
    val confirmLabel = stringResource(2131820970)
    val onDismiss = {}
    // Cancel clears the selection before closing. The plain dismiss does nothing.
    val onCancel = {
        lift.clear()
        close()
    }
    val attendeeNote = stringResource(2131820818)
    ChangeScopeDialog(
        title,
        item,
        options,
        confirmLabel,
        onDismiss,
        onCancel,
        if (item.attendeeCount > 0 && !asksAttendees) attendeeNote else null,
        preview = item.copy(start = lift.start, end = lift.end),
        onSelect = { chosen: EventScope ->
            if (asksAttendees) {
                pendingScope.value = chosen
            } else {
                save(chosen, false)
                close()
            }
        }
    )
}


/**
 * Turns a pointer position into a new day and a quarter-hour start, and keeps the item's original
 * duration.
 */
fun updateDraggedEventTime(
    state: AgendaSelectionState,
    density: Float,
    view: View,
    scale: DayMetrics,
    offsetPx: Offset,
) {
    val item = state.selectedItem ?: return
    // The density argument times the display density gives the pixels per hour.
    val hourPx = density * view.resources.displayMetrics.density
    // floor, not truncation, so a position left of day zero maps to the earlier day. With
    // currentOffset 19000, x 250 and scaleFactor 100, this is 19002.5, which gives day 19002.
    val dayFloat = Math.floor((scale.currentOffset + offsetPx.x / scale.scaleFactor).toDouble())
    val date = LocalDate.ofEpochDay(dayFloat.toLong())
    val densityValue = view.resources.displayMetrics.density
    // Minutes below the grid top, less lastTick. With hourPx 120 and 300px below the top, this is
    // 150, and lastTick 20 leaves 130.
    val minutes = (offsetPx.y - TopOffset.value * densityValue) / hourPx * 60 - state.lastTick
    // Snap to quarter hours and keep the start inside the day
    val rounded = (minutes / 15L).roundToLong() * 15L
    val instant = dateAtMinutesToInstant(date, rounded.coerceIn(0L, 1425L))
    // Only a change of snapped slot ticks and writes state, so small moves inside one quarter hour
    // do nothing.
    if (instant != state.start) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        state.startTime.value = instant
        // The duration comes from the stored item, not from the current state.
        val end = instant.plus(Duration.between(item.start, item.end))
        state.endTime.value = end
    }
}

fun dateAtMinutesToInstant(date: LocalDate, minutes: Long): Instant {
    // The minutes are added to local midnight as wall-clock time. java.time moves a time that
    // falls in a daylight-saving gap forward by the gap's length.
    return date.atStartOfDay().plusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant()
}

fun instantToLocalDate(instant: Instant): LocalDate {
    return instant.atZone(ZoneId.systemDefault()).toLocalDate()
}

suspend fun saveItemChange(
    state: AgendaSelectionState,
    viewModel: CalendarViewModel,
    scope: EventScope,
    modified: Boolean
) {
    // The start and end are read before the write. The state is cleared only after the write and
    // the open job, so the preview lasts until both finish.
    val item: AgendaItem = state.selectedItem ?: return
    val start = state.start
    val end = state.end
    writeAgendaItemEvent(viewModel, item, start, end, scope, modified)
    // A null job means there is nothing to wait for.
    viewModel.openJob?.join()
    state.clear()
}
