/*
 * Renders a scrolling month calendar in which each day cell lists that day's agenda items, sized
 * to fit the available height. MonthScreen works out how many items fit per cell from the screen
 * height and passes that to MonthView. MonthView builds a flat list of month-header rows and
 * seven-slot week rows and shows them in a LazyColumn. Each day cell (AgendaPanel) draws a
 * day-number badge, event or to-do rows and an overflow count, and sends taps to the view model.
 * WeekPager keeps the view model's picker month in step with scrolling and scrolls back to the
 * selected month when a new today request arrives.
 */
@file:JvmName("AgendaMonthScreen")
@file:OptIn(ExperimentalComposeUiApi::class)

package app.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.currentComposer
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import java.time.LocalDate
import java.time.YearMonth

/**
 * Horizontal inset for the weekday-name header row only.
 */
private val WeekdayHeaderPadding = 6.dp

@Composable
fun AgendaPanel(
    day: LocalDate,
    state: CalendarViewModel,
    maxItems: Int,
    modifier: Modifier,
) {
    val isToday = day == state.today
    // Selection styling is turned off on today, so today's highlight always wins when both apply.
    val isSelected = day == state.selectedDate && !isToday
    val items = state.itemsOn(day)
    // Sorting reruns only when a different items instance is returned for the day.
    val sorted = remember(items) { Todos.sortedTodos(items) }
    // The spoken summary carries the full date and the item count, and the plural form is chosen
    // by the item count.
    val description = pluralStringResource(
        2131689491,
        sorted.size,
        LocalEventDateFormatter.current.formatFullDate(day),
        sorted.size,
    )
    // Height uses the same constants as MonthScreen: with maxItems 4 it is (4 - 2) * 15 + 82 = 112
    // before scaledDp. Merging descendants means a screen reader announces only the description,
    // and the children below hide themselves from accessibility.
    Column(
        modifier = modifier
            .height(scaledDp((maxItems - 2) * 15 + 82))
            .clip(RoundedCornerShape(8))
            .clickable(role = Role.Button) { state.selectDay(day) }
            .semantics(mergeDescendants = true) { contentDescription = description }
            .padding(horizontal = 1.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DayNumberLabel(day, isToday, isSelected)
        // When exactly one item would overflow, show it instead of a "+1" label.
        val shown = if (sorted.size == maxItems + 1) sorted.size else maxItems
        // With maxItems 3, four items show all four and no label, while five items show three
        // followed by "+2".
        sorted.take(shown).forEach { AgendaItemRow(it) }
        if (sorted.size > shown) {
            Text(
                text = "+${sorted.size - shown}",
                modifier = Modifier.semantics { invisibleToUser() },
                color = appColors().onSurfaceVariant,
                maxLines = 1,
                style = Typography.labelMedium,
            )
        }
    }
}

@Composable
fun DayNumberLabel(
    day: LocalDate,
    isToday: Boolean,
    isSelected: Boolean,
) {
    // Today is checked first, so a day that is both today and selected is drawn with the primary
    // colour.
    val background = when {
        isToday -> appColors().primary
        !isSelected -> Color.Transparent
        else -> appColors().surfaceVariant
    }
    Box(
        modifier = Modifier
            .size(scaledDp(26))
            .background(background, CircleShape)
            .semantics { invisibleToUser() },
        contentAlignment = Alignment.Center,
    ) {
        val color = when {
            isToday -> Color.White
            isSelected -> appColors().onSurface
            else -> appColors().onSurface
        }
        Text(
            text = day.dayOfMonth.toString(),
            color = color,
            maxLines = 1,
            style = Typography.bodyLarge.copy(
                fontWeight = if (!isToday && !isSelected) FontWeight.Normal else FontWeight.SemiBold,
            ),
        )
    }
}

@Composable
fun AgendaItemRow(item: AgendaItem) {
    val color = ColorTokens.parseColorFor(item.color, currentComposer)
    item.todo?.let { todo ->
        TodoRow(
            item = item,
            color = color,
            done = todo.completedAt != null,
        )
        return
    }
    val title = LocalEventDateFormatter.current.formatTitle(item)
    // All-day events get a solid colour fill with accent-adjusted text, while timed events get a
    // translucent tint of their colour with normal text.
    val textColor = if (item.allDay) ColorTokens.ensureAccent(color) else appColors().onSurface
    // The same radius is used for the clip and the horizontal padding, so the text stays clear of
    // the rounded corners.
    val cornerRadius = 3.dp
    val background = if (!item.allDay) {
        // Dark themes use a stronger tint (0.34 against 0.18) so timed events stay visible.
        color.copy(alpha = if (appColors().isDark) 0.34f else 0.18f)
    } else {
        color
    }
    Text(
        text = title,
        modifier = Modifier
            .padding(top = 2.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .background(background, RectangleShape)
            .padding(horizontal = cornerRadius)
            .semantics { invisibleToUser() },
        color = textColor,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = Typography.labelMedium,
    )
}

@Composable
fun WeekPager(
    state: CalendarViewModel,
    listState: LazyListState,
    weeks: List<MonthEvents>,
    monthIndex: (YearMonth) -> Int,
) {
    LaunchedEffect(listState, weeks) {
        // Every change of the first visible row sets pickerMonth to that row's month, whether it
        // is a header or a week row; indices outside the list are ignored.
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            weeks.getOrNull(index)?.let { state.pickerMonth = it.month }
        }
    }
    // Captured once, on first composition, so the effect below can tell a new request apart from
    // the value already present.
    val initialRequest = remember { state.todayRequests }
    LaunchedEffect(state.todayRequests) {
        // Skips the first run of the effect, so opening the screen does not trigger a scroll.
        if (state.todayRequests != initialRequest) {
            // Targets the header row of the selected month, and jumps are limited to 12 rows
            // before the animation starts.
            listState.scrollToPage(monthIndex(YearMonth.from(state.selectedDate)), 12)
        }
    }
}

@Composable
fun MonthScreen(state: CalendarViewModel) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Six rows of cells share the height. For example, 720 gives (120 - 82) / 15 = 2.53,
        // truncated to 2, plus 2, for 4 items per day. Small screens still get at least 2.
        val maxItemsPerDay = (((maxHeight.value / 6) - 82) / 15).toInt().coerceAtLeast(0) + 2
        MonthView(state, maxItemsPerDay)
    }
}

@Composable
fun MonthView(
    state: CalendarViewModel,
    maxItems: Int,
) {
    val firstDayOfWeek = state.weekStart
    // Rebuilt only when the week start changes. YearMonth.now() is read at build time, giving 121
    // months centred on the month current then.
    val months = remember(firstDayOfWeek.ordinal) {
        val weekStart = state.weekStart
        (-60L..60L).flatMap { offset ->
            val month = YearMonth.now().plusMonths(offset)
            // A row with null days stands for a month header.
            val header = listOf(MonthEvents(month, null))
            // Only the final chunk can be short, and it is padded with nulls so every week row has
            // exactly seven slots.
            val weekRows = CalendarDates.monthGridDays(month, weekStart).chunked(7).map { week ->
                MonthEvents(month, week + List(7 - week.size) { null })
            }
            header + weekRows
        }
    }

    val month = YearMonth.from(state.selectedDate)
    // Opens at the selected month's header, or at row 0 if that month is outside the built range.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = months.indexOfMonth(month))

    WeekPager(
        state = state,
        listState = listState,
        weeks = months,
        monthIndex = months::indexOfMonth,
    )

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = WeekdayHeaderPadding),
        ) {
            for (weekDay in CalendarDates.weekDays(state.weekStart)) {
                Text(
                    text = LocalEventDateFormatter.current.dayNameShort(weekDay),
                    modifier = Modifier
                        .weight(1f)
                        .semantics { invisibleToUser() },
                    color = appColors().onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = Typography.labelMedium,
                )
            }
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .scrollIndicator(rememberScrollIndicatorState(listState, state.todayRequests)),
            state = listState,
            contentPadding = PaddingValues(bottom = bottomBarPadding()),
        ) {
            items(months) { row ->
                val days = row.days
                // Null days marks a header row, as built above.
                if (days == null) {
                    MonthHeader(row.month)
                } else {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        days.forEach { day ->
                            if (day != null) {
                                AgendaPanel(day, state, maxItems, Modifier.weight(1f))
                            } else {
                                // Empty slots still take one share of the width, so day columns
                                // line up with the weekday header.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun MonthHeader(month: YearMonth) {
    // The current month's header takes the primary colour.
    val color = if (month == YearMonth.now()) appColors().primary else appColors().onSurface
    Text(
        text = LocalEventDateFormatter.current.formatMonth(month),
        modifier = Modifier.padding(start = 16.dp, top = 18.dp, bottom = 8.dp),
        color = color,
        style = Typography.displaySmall,
    )
}

fun List<MonthEvents>.indexOfMonth(month: YearMonth): Int {
    // Each month's header row is added before its week rows, so the first match is the header. A
    // month that is not found falls back to the first row.
    val index = indexOfFirst { it.month == month }
    return if (index >= 0) index else 0
}

@Composable
@JvmName("TodoRow")
fun TodoRow(
    item: AgendaItem,
    color: Color,
    done: Boolean,
) {
    val spacing = 2.dp
    Row(
        modifier = Modifier
            .padding(top = spacing)
            .fillMaxWidth()
            .semantics { invisibleToUser() },
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mark colour is chosen against the current theme so the ring stays visible on the
        // background.
        val markColor = ColorTokens.findContrastingColor(appColors(), color)
        // A 7dp ring that is filled in once the to-do is done.
        Box(
            modifier = Modifier
                .size(7.dp)
                .border(1.dp, markColor, CircleShape)
                .background(if (!done) Color.Transparent else markColor, CircleShape),
        )
        val title = LocalEventDateFormatter.current.formatTitle(item)
        // Done to-dos are struck through and drawn in the muted text colour.
        val style = Typography.labelMedium.copy(textDecoration = if (done) TextDecoration.LineThrough else null)
        val textColor = if (done) appColors().onSurfaceVariant else appColors().onSurface
        Text(
            text = title,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = style,
        )
    }
}

// Jumps close to the target first when it is far away, then animates the rest.
suspend fun LazyListState.scrollToPage(
    target: Int,
    range: Int,
) {
    // Example with range 12: at row 500 and target 100, the list jumps to row 112 and then
    // animates the last 12 rows. At row 40 and target 100, it jumps to 88. Within 12 rows, it only
    // animates.
    if (firstVisibleItemIndex - target > range) {
        scrollToItem(target + range)
    } else if (target - firstVisibleItemIndex > range) {
        // Clamped to 0 so the jump never asks for a negative index.
        val scrollTarget = Math.max(0, target - range)
        scrollToItem(scrollTarget)
    }
    // Always runs, so the final approach to the target is animated whether or not a jump happened.
    animateScrollToItem(target)
}
