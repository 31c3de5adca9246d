package calendar.agenda

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.calendar.scaledDp
import app.calendar.sync.CalendarViewModel
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/*
 * The time grid of the day views around WeekView: its header, all-day and task rows and the hour
 * grid (DayScreenBody), one day's events (DayEvents), and the gestures that WeekView attaches:
 * pinch to zoom, scrolling while an event is dragged near an edge, and scrolling to the selected
 * day. Written from their callers in DayViewKt.kt (the body follows the R8 lambda kept in
 * CalendarSheetContent, mode 0).
 */

/**
 * The time grid: the day header row, the all-day bars, the tasks and the hours of the days shown,
 * [columns] days wide (animated, so it may be fractional while it changes).
 */
@Composable
fun BoxWithConstraintsScope.DayScreenBody(
    vm: CalendarViewModel,
    columns: Animatable<Float, AnimationVector1D>,
    dayMetrics: DayMetrics,
    enter: Boolean,
    time: LocalTime,
) {
    // Extra zone columns are left out on narrow screens when more than two days show.
    val zones = if (vm.dayCount > 2 && maxWidth < 600.dp) emptyList() else vm.agendaSettings.zones
    // The hour labels plus one column per extra zone.
    val gutterWidth = scaledDp(HourLabelWidth) * zones.size + scaledDp(54f)
    val dayWidth = (maxWidth - gutterWidth) / columns.value
    dayMetrics.dayWidth = with(LocalDensity.current) { dayWidth.toPx() }
    // A partly shown day is composed as well, and one more day on each side.
    val dayCount = ceil(columns.value).toInt()
    val firstDay = remember(dayMetrics) { derivedStateOf { dayMetrics.firstDay.longValue } }
    val dates = remember(firstDay.value, dayCount) {
        (firstDay.value - 1..firstDay.value + dayCount + 1).map { LocalDate.ofEpochDay(it) }
    }
    val height = maxHeight
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.scrollable(dayMetrics.scrollableState, Orientation.Horizontal, flingBehavior = dayMetrics)) {
            CalendarContent.renderTimeZones(vm, dayMetrics, dates, gutterWidth.value, dayWidth.value, zones)
            CalendarContent.renderWeekRow(vm, dayMetrics, gutterWidth.value, dayWidth.value, (height * 0.3f).value)
            WeekGrid(vm, dayMetrics, dates, gutterWidth, dayWidth, height * 0.4f)
        }
        // Zooming out stops where the whole day fits in the screen's height.
        AgendaScreen(vm, dayMetrics, dates, dayWidth, height / 24, columns, time, zones)
    }
}

/** The timed events of [date] in its column; work hours of the account are left unshaded. */
@Composable
fun DayEvents(date: LocalDate, vm: CalendarViewModel, dayWidth: Dp, hourHeight: Dp, lift: AgendaSelectionState) {
    val items = vm.itemsOn(date).filter { !it.allDay && it.todo == null }
    val hours = vm.agendaSettings.hours
    val outside = remember(hours, date) {
        if (hours == null || !hours.isOn) {
            emptyList()
        } else {
            // The minutes of the day between the worked spans.
            var from = 0
            val gaps = ArrayList<IntRange>()
            for (span in hours.workedSpans(date, ZoneId.systemDefault())) {
                if (span.start > from) gaps.add(from..span.start)
                from = span.end
            }
            if (from < 1440) gaps.add(from..1440)
            gaps
        }
    }
    DayColumn(
        date,
        items,
        dayWidth,
        hourHeight,
        lift.selectedItem?.id,
        outside,
        // A group too narrow to show apart opens its day alone, where the events have room.
        openDay = {
            vm.selectDay(date)
            vm.setDayCount(1)
        },
        open = { vm.openItem(it) },
    )
}

/** Scrolls the hours so that the selected day's first timed event shows, an hour below the top. */
suspend fun scrollToSelectedDay(vm: CalendarViewModel, scroll: ScrollState, density: Density, hourHeight: Dp) {
    val zone = ZoneId.systemDefault()
    val first = vm.itemsOn(vm.selectedDate).filter { !it.allDay }.minOfOrNull {
        it.start.atZone(zone).toLocalTime().toSecondOfDay() / 60
    } ?: return
    val target = with(density) { (hourHeight * ((first - 60).coerceAtLeast(0) / 60f)).roundToPx() }
    scroll.animateScrollTo(target)
}

/** Applies each scroll position the pinch handler asks for in [anchor], then clears it. */
suspend fun trackZoomScroll(scroll: ScrollState, anchor: MutableState<Int?>) {
    snapshotFlow { anchor.value }.filterNotNull().collect { value ->
        scroll.scrollTo(value)
        anchor.value = null
    }
}

/**
 * Two-finger pinch on the grid: pinching vertically changes the hour height (in [zoomUnit]s, kept
 * between [minHourHeight] and 132), keeping the hour under the fingers in place; pinching
 * horizontally steps through [dayCounts] (apart: fewer days, together: more days).
 */
suspend fun PointerInputScope.detectPinchZoom(
    vm: CalendarViewModel,
    minHourHeight: Dp,
    zoomUnit: Dp,
    scroll: ScrollState,
    dayCounts: List<Int>,
    scope: CoroutineScope,
    haptics: HapticFeedback,
    anchor: MutableState<Int?>,
    columns: Animatable<Float, AnimationVector1D>,
) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        var spanX = 0f
        var spanY = 0f
        var stretch = 1f
        do {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }
            if (pressed.size == 2) {
                val (a, b) = pressed
                val x = abs(a.position.x - b.position.x)
                val y = abs(a.position.y - b.position.y)
                if (spanX > 0f && spanY > 0f) {
                    val zoomY = y / spanY
                    if (abs(zoomY - 1f) > 0.001f) {
                        val old = SharedState.theme.floatValue
                        val min = minHourHeight / zoomUnit
                        val new = (old * zoomY).coerceIn(minOf(min, 132f), 132f)
                        if (new != old) {
                            // The content point between the fingers keeps its place on screen.
                            val focus = (a.position.y + b.position.y) / 2
                            val viewportY = focus - scroll.value
                            anchor.value = (focus * new / old - viewportY).toInt().coerceAtLeast(0)
                            SharedState.theme.floatValue = new
                        }
                    }
                    stretch *= x / spanX
                    val index = dayCounts.indexOf(vm.dayCount).coerceAtLeast(0)
                    val next = when {
                        stretch < 0.7f && index < dayCounts.lastIndex -> dayCounts[index + 1]
                        stretch > 1.45f && index > 0 -> dayCounts[index - 1]
                        else -> null
                    }
                    if (next != null) {
                        stretch = 1f
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        vm.setDayCount(next)
                        scope.launch { columns.animateTo(next.toFloat()) }
                    }
                }
                spanX = x
                spanY = y
                event.changes.forEach { if (it.positionChanged()) it.consume() }
            }
        } while (event.changes.any { it.pressed })
        // The zoom level is kept for the next time the grid opens.
        vm.settings.setHourHeight(SharedState.theme.floatValue)
    }
}

/**
 * While an event is dragged ([dragPosition] not null) near the top or bottom 48dp of the
 * viewport, the hours scroll towards that edge each frame and the dragged event follows.
 */
suspend fun autoScrollWhileDragging(
    view: View,
    scroll: ScrollState,
    dayMetrics: DayMetrics,
    vm: CalendarViewModel,
    scope: CoroutineScope,
    dragPosition: MutableState<Offset?>,
    viewportHeight: State<Int>,
    lift: AgendaSelectionState,
    hourHeight: Dp,
) {
    val edge = 48f * view.resources.displayMetrics.density
    val step = 8f * view.resources.displayMetrics.density
    while (true) {
        withFrameNanos { }
        val at = dragPosition.value ?: return
        val onScreen = at.y - scroll.value
        val delta = when {
            onScreen < edge -> -step
            onScreen > viewportHeight.value - edge -> step
            else -> 0f
        }
        if (delta != 0f) {
            val moved = scroll.scrollBy(delta)
            if (moved != 0f && dragPosition.value != null) {
                val next = at.copy(y = at.y + moved)
                dragPosition.value = next
                updateDraggedEventTime(lift, hourHeight.value, view, dayMetrics, next)
            }
        }
    }
}
