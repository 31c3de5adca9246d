@file:JvmName("DayViewKt")

/*
 * Lays out a scrolling day or week agenda: a time gutter with hour labels and optional other-zone
 * columns, one column of events per date, and a line for the current time. DayScreen builds the
 * DayMetrics and the animated column count, and DayPage keeps paging, haptics and selection in
 * step with the view model. WeekView composes the grid, stacking vertical scroll, horizontal
 * paging through DayMetrics, pinch zoom and hold-to-move on one Box. The hour height lives in
 * SharedState.theme, which AgendaScreen restores once. One AgendaSelectionState is shared by the
 * move gesture (AgendaDragStarter), AgendaEventCard, letGo and RecurringEventDialog, so a
 * move ends either in the scope dialog or in an immediate commit.
 */
package calendar.agenda

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import app.calendar.CalendarDates
import app.calendar.bottomBarPadding
import app.calendar.scaledDp
import app.calendar.scrollIndicator
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.EventScope
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.OtherZone

/**
 * Width in unscaled dp for each other-zone column; OtherZoneHours passes it through scaledDp.
 */
val HourLabelWidth = 44f

@Composable
fun DayPage(vm: CalendarViewModel, dayMetrics: DayMetrics) {
  val view = LocalView.current
  // Each effect restarts only when a new DayMetrics instance arrives, which DayScreen creates only
  // when density changes.
  LaunchedEffect(dayMetrics) { dayMetrics.hapticOnPageChange(view) }
  LaunchedEffect(dayMetrics) { dayMetrics.syncSelection(vm) }
  // The scroll restarts whenever the selected day, an explicit scroll request, the page size or
  // the week start changes, so each of them re-aligns the pager.
  LaunchedEffect(dayMetrics, vm.selectedDate, vm.todayRequests, vm.dayCount, vm.weekStart) {
    dayMetrics.scrollToSelection(vm)
  }
}

@Composable
@JvmName("HourIndicator")
fun HourIndicator(hourHeight: Dp, time: LocalTime, modifier: Modifier) {
  val formats = LocalEventDateFormatter.current
  val labelHeight = scaledDp(16f)
  // Fractional hours, e.g. 9:15 gives 9.25, so the label can sit between hour lines.
  val now = time.hour + time.minute / 60f
  Box(modifier) {
    for (hour in 1 until 25) {
      // hour labels too close to the current-time label are left out
      if (abs(hour - now) * hourHeight >= 0.8f * labelHeight) {
        Box(
          Modifier.offset(y = hour * hourHeight + TopOffset - labelHeight / 2).height(labelHeight).fillMaxWidth()
            .padding(end = 8.dp),
          contentAlignment = Alignment.CenterEnd,
        ) {
          Text(
            formats.formatHour(hour % 24),
            color = appColors().onSurfaceVariant,
            softWrap = false,
            maxLines = 1,
            style = Typography.labelMedium,
          )
        }
      }
    }
    Box(
      Modifier.offset(y = hourHeight * now + TopOffset - labelHeight / 2).height(labelHeight).fillMaxWidth()
        .padding(end = 4.dp),
      contentAlignment = Alignment.CenterEnd,
    ) {
      Text(
        formats.formatLocalTime(time),
        Modifier.background(appColors().primary, CircleShape).padding(horizontal = 6.dp, vertical = 1.dp),
        color = Color.White,
        softWrap = false,
        maxLines = 1,
        style = Typography.labelMedium,
      )
    }
  }
}

@Composable
@JvmName("AgendaScreen")
fun AgendaScreen(
  vm: CalendarViewModel,
  dayMetrics: DayMetrics,
  items: List<LocalDate>,
  dayWidth: Dp,
  minHourHeight: Dp,
  columns: Animatable<Float, AnimationVector1D>,
  time: LocalTime,
  zones: List<OtherZone>,
) {
  // the saved hour height is restored once per process
  remember {
    if (!SharedState.initialized) {
      SharedState.initialized = true
      // A stored height of zero or less counts as unset; other values are clamped to 24..132
      // before being used as the zoom level.
      vm.settings.hourHeight.takeIf { it > 0f }?.let { SharedState.theme.floatValue = it.coerceIn(24f, 132f) }
    }
  }
  BoxWithConstraints(Modifier.fillMaxSize()) {
    WeekView(vm, dayMetrics, items, dayWidth, columns, time, zones, minHourHeight, bottomBarPadding())
  }
}

@Composable
@JvmName("WeekView")
fun WeekView(
  vm: CalendarViewModel,
  dayMetrics: DayMetrics,
  items: List<LocalDate>,
  dayWidth: Dp,
  columns: Animatable<Float, AnimationVector1D>,
  time: LocalTime,
  zones: List<OtherZone>,
  minHourHeight: Dp,
  bottomPadding: Dp,
) {
  // The zoom level is never allowed to drop below the height that fits the viewport.
  val hourHeight = maxOf(scaledDp(SharedState.theme.floatValue), minHourHeight)
  val density = LocalDensity.current
  // start two hours before the current time
  val initialScroll = with(density) { (max(time.hour - 2, 0) * hourHeight).roundToPx() }
  val scroll = rememberScrollState(initialScroll)
  // Captures the request counter at first composition, so the effect below animates only on
  // requests made after the grid appeared, not on entry.
  val initialRequest = remember { vm.todayRequests }
  LaunchedEffect(vm.todayRequests) {
    if (vm.todayRequests != initialRequest) scroll.animateScrollTo(initialScroll)
  }
  val scope = rememberCoroutineScope()
  val lift = remember { AgendaSelectionState() }
  val showScopeDialog = remember { mutableStateOf(false) }
  val viewportHeight = remember { mutableIntStateOf(0) }
  // Changing the number of days drops any lifted event, whose position depends on the column
  // layout.
  LaunchedEffect(vm.dayCount) { lift.clear() }
  if (showScopeDialog.value) {
    RecurringEventDialog(
      vm,
      lift,
      close = { showScopeDialog.value = false },
      save = { eventScope, notify -> scope.launch { saveItemChange(lift, vm, eventScope, notify) } },
    )
  }
  LaunchedEffect(vm.selectedDate) { scrollToSelectedDay(vm, scroll, density, hourHeight) }

  // the edge shadow shows once the grid has moved more than 2dp since the last scroll request
  val scrollRequest = vm.todayRequests
  // A new scroll request resets the start point to null, so the shadow hides until the effect
  // below records the current offset.
  val scrollStart = remember(scroll, scrollRequest) { mutableStateOf<Int?>(null) }
  LaunchedEffect(scroll, scrollRequest) { scrollStart.value = scroll.value }
  val threshold = with(LocalDensity.current) { 2.dp.roundToPx() }
  val scrolled by remember(scroll, scrollRequest) {
    // derivedStateOf recomposes readers only when the flag flips, not on every scrolled pixel.
    derivedStateOf { scrollStart.value?.let { abs(scroll.value - it) > threshold } ?: false }
  }
  val gridModifier = Modifier.fillMaxSize().onSizeChanged { viewportHeight.intValue = it.height }
    .scrollIndicator(scrolled)
    .clipToBounds()

  // pinch to change the hour height or the number of days shown
  val zoomScope = rememberCoroutineScope()
  val haptics = LocalHapticFeedback.current
  // Screens under 600dp wide can only pinch between 1, 2 and 3 days; wider screens also reach a
  // full week.
  val dayCounts = if (LocalConfiguration.current.screenWidthDp < 600) listOf(1, 2, 3) else listOf(1, 2, 3, 7)
  val zoomUnit = scaledDp(1f)
  // Shared between the scroll tracker and the pinch handler so zooming can keep the grid anchored.
  val zoomAnchor = remember { mutableStateOf<Int?>(null) }
  LaunchedEffect(scroll) { trackZoomScroll(scroll, zoomAnchor) }
  val zoomable = gridModifier.pointerInput(dayCounts, zoomUnit, minHourHeight) {
    detectPinchZoom(vm, minHourHeight, zoomUnit, scroll, dayCounts, zoomScope, haptics, zoomAnchor, columns)
  }

  Box(
    zoomable
      .scrollable(dayMetrics.scrollableState, Orientation.Horizontal, flingBehavior = dayMetrics)
      .verticalScroll(scroll)
  ) {
    // Full-day height plus top padding, which also offsets every label and event, plus the
    // caller's bottom padding.
    Row(Modifier.fillMaxWidth().height(24 * hourHeight + TopOffset + bottomPadding)) {
      // Reversed so the first zone in the list ends up rightmost, next to the local hour labels.
      for (zone in zones.reversed()) {
        // Zone labels follow the first visible day, so daylight-saving shifts are taken from that
        // date.
        OtherZoneHours(zone, LocalDate.ofEpochDay(dayMetrics.firstDay.longValue), hourHeight)
      }
      HourIndicator(hourHeight, time, Modifier.width(scaledDp(54f)).fillMaxHeight())
      val dayArea = Modifier.weight(1f).fillMaxHeight().clipToBounds()
      val letGo = { letGo(lift, showScopeDialog, scope, vm) }

      // hold an event to lift it, then drag it to another time or day
      val moveHaptics = LocalHapticFeedback.current
      val view = LocalView.current
      val moveScope = rememberCoroutineScope()
      // rememberUpdatedState lets the gesture coroutine, keyed only on hourHeight, read the latest
      // callback and viewport height without restarting mid-drag.
      val currentLetGo = rememberUpdatedState(letGo)
      val currentViewportHeight = rememberUpdatedState(viewportHeight.intValue)
      val dragPosition = remember { mutableStateOf<Offset?>(null) }
      // The key flips only when a drag starts or ends, so auto-scrolling runs for exactly one drag
      // at a time.
      LaunchedEffect(dragPosition.value != null) {
        autoScrollWhileDragging(
          view, scroll, dayMetrics, vm, moveScope, dragPosition, currentViewportHeight, lift, hourHeight
        )
      }
      val movable = dayArea.pointerInput(hourHeight) {
        AgendaDragStarter(lift, dayMetrics, hourHeight, vm, moveHaptics, dragPosition, view, currentLetGo)(this)
      }

      val today = vm.today
      val nowColor = appColors().primary
      // The now line is drawn over the day columns and their events.
      val content = movable.drawWithContent(TimeIndicatorDrawer(dayMetrics, today, hourHeight, time, nowColor))
      Box(content) {
        for (date in items) {
          // Keying by date keeps each column's state attached to its date as the list shifts while
          // paging.
          key(date) {
            CalendarContent.renderDayCell(dayMetrics, date, dayWidth.value) { DayEvents(date, vm, dayWidth, hourHeight, lift) }
          }
        }
        // Composed after the columns so the lifted event draws on top of them.
        AgendaEventCard(lift, dayMetrics, dayWidth, hourHeight) { letGo(lift, showScopeDialog, scope, vm) }
      }
    }
  }
}

@Composable
fun DayScreen(vm: CalendarViewModel, enter: Boolean) {
  val first = alignToWeekStart(vm, vm.selectedDate)
  val density = LocalDensity.current.density
  val dayMetrics = remember(density) { DayMetrics(first, density) }
  // Horizontal paging through DayMetrics is turned on only for seven-day pages.
  dayMetrics.enabled = vm.dayCount == 7
  val columns = remember { Animatable(vm.dayCount.toFloat()) }
  // The column count animates from its old value, so a pinch from 3 to 7 days widens the grid
  // smoothly.
  LaunchedEffect(vm.dayCount) { columns.animateTo(vm.dayCount.toFloat()) }
  DayPage(vm, dayMetrics)
  // Reading the state value here recomposes the screen on each time update, moving the now label
  // and line.
  val time = vm.now
  BoxWithConstraints(Modifier.fillMaxSize()) {
    DayScreenBody(vm, columns, dayMetrics, enter, time)
  }
}

@Composable
@JvmName("OtherZoneHours")
fun OtherZoneHours(zone: OtherZone, date: LocalDate, hourHeight: Dp) {
  val formats = LocalEventDateFormatter.current
  val labelHeight = scaledDp(16f)
  Box(Modifier.width(scaledDp(HourLabelWidth)).fillMaxHeight()) {
    for (hour in 1 until 25) {
      // Each hour of the day in the system zone converted to the other zone; hour 24 is midnight
      // of the next date.
      val zoneTime = date.atStartOfDay().plusHours(hour.toLong()).atZone(ZoneId.systemDefault())
        .withZoneSameInstant(ZoneId.of(zone.zone)).toLocalTime()
      Box(
        Modifier.offset(y = hour * hourHeight + TopOffset - labelHeight / 2).height(labelHeight).fillMaxWidth()
          .padding(end = 4.dp),
        contentAlignment = Alignment.CenterEnd,
      ) {
        // Zones with a fractional offset show full times, e.g. 10:00 UTC becomes 15:30 in a +5:30
        // zone, since whole-hour labels would misplace them.
        val label = if (zoneTime.minute == 0) {
          formats.formatHour(zoneTime.hour)
        } else {
          formats.formatLocalTime(zoneTime)
        }
        Text(
          label,
          color = appColors().onSurfaceVariant.copy(alpha = 0.8f),
          softWrap = false,
          maxLines = 1,
          style = Typography.labelMedium,
        )
      }
    }
  }
}

fun letGo(binding: AgendaSelectionState, reminderAction: MutableState<Boolean>, coroutineScope: CoroutineScope, vm: CalendarViewModel) {
  // With no selected event, letting go does nothing.
  val item = binding.selectedItem ?: return
  // Marks the start handle as the active one and clears the end handle before the move is
  // resolved.
  binding.isStartHandleActive.value = true
  binding.isEndHandleActive.value = false
  // Repeating events and those with guests go through the scope dialog; every other event is
  // committed at once for all occurrences, without notification.
  val canDragInline = item.repeats || item.attendeeCount > 0
  if (canDragInline) {
    reminderAction.value = true
  } else coroutineScope.launch {
    saveItemChange(binding, vm, EventScope.ALL, false)
  }
}

fun alignToWeekStart(vm: CalendarViewModel, date: LocalDate): LocalDate {
  // Only week pages snap to the configured week start; one to three day pages begin at the given
  // date.
  return if (vm.dayCount == 7) {
    CalendarDates.startOfWeek(date, vm.weekStart)
  } else {
    date
  }
}
