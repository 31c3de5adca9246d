package calendar.agenda

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.text.font.FontWeight
import app.calendar.CalendarDates
import app.calendar.PlainText
import app.calendar.bottomBarPadding
import app.calendar.rememberScrollIndicatorState
import app.calendar.scaledDp
import app.calendar.scrollIndicator
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.DisplayMode
import app.calendar.sync.makeItemAction
import app.calendar.sync.openNewEventEditor
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Jetpack Compose UI renderer for [AgendaItem] views.
 *
 * Renders all-day chips, single agenda items, a day section, a week list
 * and the pager that switches between weeks.
 */
object AgendaRenderer {

    /**
     * All-day lists longer than this count are collapsed. For example, three items always show in
     * full, while four or more get the expand/collapse label.
     */
    private val MaxItemLines = 3
    /**
     * Number of all-day chips shown while collapsed. It is also subtracted from the total to give
     * the hidden count.
     */
    private val MaxItemWeight = 2

    /**
     * Renders all-day items; with more than three of them only two are shown
     * until the list is expanded, followed by an expand/collapse label.
     */
    @JvmStatic
    @Composable
    fun renderOverflowItems(
        viewModel: CalendarViewModel,
        items: ArrayList<AgendaItem>
    ) {
        // The all-day expanded flag of the view model: 5 items with it false show the first 2,
        // while 3 or fewer are always shown in full.
        val displayItems = if (items.size > MaxItemLines && !viewModel.isExpanded()) items.take(MaxItemWeight) else items
        // Each chip is one rounded, colored, tappable box whose accessible label comes from its
        // title.
        displayItems.forEach { item ->
            val backgroundColor = ColorTokens.parseColorFor(item.color, currentComposer)
            val title = LocalEventDateFormatter.current.formatTitle(item)
            // Built outside the semantics lambda because stringResource is composable and cannot
            // be called inside it.
            val itemLabel = stringResource(R.string.a11y_viewItem, title)

            // The clip comes before background and clickable, so both the fill and the ripple
            // follow the rounded corners. The chip keeps at least 30dp of height even for short
            // titles.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(backgroundColor)
                    .clickable(role = Role.Button) { viewModel.openItem(item) }
                    .semantics { contentDescription = itemLabel }
                    .heightIn(min = 30.dp)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The text's own semantics are cleared so a screen reader announces only the box's
                // label, not the title twice. The text color is derived from the chip's
                // background.
                PlainText(
                    title,
                    Typography.labelMedium.copy(fontWeight = FontWeight.Medium),
                    ColorTokens.ensureAccent(backgroundColor),
                    Modifier.clearAndSetSemantics { }
                )
            }
        }

        // The label shows in both states whenever the list is long enough to collapse. isExpanded
        // takes no day argument, so every day's list reads the same flag.
        if (items.size > MaxItemLines) {
            // Expand/collapse label for the hidden items
            val text = if (viewModel.isExpanded()) {
                // While expanded, the label offers to collapse again.
                stringResource(R.string.txt_showHiddenLines)
            } else {
                // The hidden count is passed twice: once to choose the plural form and once as the
                // format argument. For example, with 5 items the label reports 3 hidden.
                pluralStringResource(R.plurals.txt_hiddenLines, items.size - MaxItemWeight, items.size - MaxItemWeight)
            }
            // A tap flips the view model's shared flag, which recomposes every visible day's
            // all-day list.
            Text(
                text,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(role = Role.Button) { viewModel.toggleExpanded() }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = appColors().onSurfaceVariant,
                style = Typography.titleSmall
            )
        }
    }

    /**
     * Renders a single timed item or todo as a row with a color bar or checkbox,
     * its title and its time.
     */
    @JvmStatic
    @Composable
    @JvmName("renderAgendaItem")
    fun AgendaItemRow(
        viewModel: CalendarViewModel,
        item: AgendaItem,
        onClick: () -> Unit
    ) {
        // The item color drives the side bar, the fill tint and the border.
        val color = ColorTokens.parseColorFor(item.color, currentComposer)
        val formatter = LocalEventDateFormatter.current
        // Unanswered and declined invitations are drawn outlined instead of filled
        val outlined = item.answer == "needs-action" || item.answer == "declined"
        val todo = item.todo
        val title = formatter.formatTitle(item)
        val time = formatter.formatEventTimes(item)
        val subtitle = if (todo != null) stringResource(R.string.txt_todoItem, time) else time
        // The result may be null, and the code handles both cases below: it is passed to
        // clickableTodo as a null check and turned into the checkbox callback.
        val todoState = makeItemAction(item, viewModel)
        val background = if (outlined) {
            Color.Transparent
        } else {
            color.copy(alpha = (if (appColors().isDark) 0.32f else 0.16f) * (if (todo != null) 0.5f else 1.0f))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .heightIn(min = 40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(background)
                .then(if (outlined) Modifier.border(1.dp, color, RoundedCornerShape(8.dp)) else Modifier)
                .then(if (todo != null) Modifier.border(1.dp, color, RoundedCornerShape(8.dp)) else Modifier)
                .clickable(role = Role.Button, onClick = onClick)
                .semantics(mergeDescendants = true) { contentDescription = "$title, $subtitle" }
                .clickableTodo(item, todoState == null),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (todo == null) {
                Box(
                    Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(color)
                )
            } else {
                // Adapts the nullable action to a Boolean-to-Unit callback. A null action passes
                // null.
                TodoRow(item, todoState?.let { job -> { done: Boolean -> job(done); Unit } }, 20.dp)
            }

            val titleStyle = Typography.titleMedium.copy(
                textDecoration = if (item.answer != "declined" && todo?.completedAt == null) null else TextDecoration.LineThrough
            )
            val titleColor = if (todo?.completedAt != null) appColors().onSurfaceVariant else appColors().onSurface
            PlainText(
                title,
                titleStyle,
                titleColor,
                Modifier
                    .weight(1f)
                    .padding(start = if (todo == null) 10.dp else 0.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)
                    .clearAndSetSemantics { }
            )
            // The time is kept to one unwrapped line. The weighted title takes the remaining
            // width.
            Text(
                subtitle,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .clearAndSetSemantics { },
                color = appColors().onSurfaceVariant,
                softWrap = false,
                maxLines = 1,
                style = Typography.labelMedium
            )
        }
    }

    /**
     * Renders one day: the weekday and date on the left, todos, all-day items
     * and timed items on the right.
     */
    @JvmStatic
    @Composable
    fun AgendaDay(viewModel: CalendarViewModel, date: LocalDate) {
        val formatter = LocalEventDateFormatter.current
        // Compared with the view model's current date, which drives the accent styling and the
        // current-time line.
        val isToday = date == viewModel.today
        // All-day todos are left out of the day's items
        val visible = viewModel.itemsOn(date).filterNot { it.todo != null && it.allDay }
        // Splits the visible items by the all-day flag and keeps the order from itemsOn.
        val allDay = ArrayList<AgendaItem>()
        val timed = ArrayList<AgendaItem>()
        for (item in visible) {
            if (item.allDay) {
                allDay.add(item)
            } else {
                timed.add(item)
            }
        }
        val todoItems = remember(viewModel.todos, date, viewModel.today) {
            Todos.agendaFor(viewModel.todos, date, viewModel.today)
        }

        // A 60%-opaque background is drawn behind the whole day row.
        val headerColor = appColors().background.copy(alpha = 0.6f)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind { drawRect(headerColor) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Date column of scaled width. Tapping it selects this day and switches to day mode.
            Column(
                modifier = Modifier
                    .width(scaledDp(48))
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(role = Role.Button) {
                        viewModel.selectDay(date)
                        // The current mode is read as the argument before the call, so the list
                        // carries the mode being left.
                        viewModel.setViewMode(DisplayMode.DAY, listOf(viewModel.viewMode))
                    }
                    .semantics(mergeDescendants = true) { contentDescription = formatter.formatFullDate(date) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The short weekday is uppercased and accent-colored on today.
                Text(
                    formatter.dayNameShort(date.dayOfWeek).uppercase(),
                    modifier = Modifier.clearAndSetSemantics { },
                    color = if (isToday) appColors().accent else appColors().onSurfaceVariant,
                    maxLines = 1,
                    style = Typography.labelMedium
                )
                // Today's day number sits on a filled accent circle with white text. Other days
                // have no circle.
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .size(scaledDp(38))
                        .background(if (isToday) appColors().accent else Color.Transparent, CircleShape)
                        .clearAndSetSemantics { },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        date.dayOfMonth.toString(),
                        color = if (isToday) Color.White else appColors().onSurface,
                        maxLines = 1,
                        style = Typography.displaySmall.copy(fontWeight = Typography.headlineSmall.fontWeight, fontFamily = Typography.headlineSmall.fontFamily)
                    )
                }
            }

            // Content column taking the rest of the row width, with 6dp between entries.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 4.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                TodoList(viewModel, todoItems, true)
                if (isToday) {
                    DayHeader(viewModel, date, true)
                }
                renderOverflowItems(viewModel, allDay)
                if (isToday) {
                    // Items that started up to the current time go above the current-time line
                    val past = ArrayList<AgendaItem>()
                    val upcoming = ArrayList<AgendaItem>()
                    for (item in timed) {
                        // Each start instant is compared with today's date at the view model's
                        // time in the system zone. With now at 14:30, an item starting exactly at
                        // 14:30 counts as past because the comparison is inclusive.
                        if (item.start <= date.atTime(viewModel.now).atZone(ZoneId.systemDefault()).toInstant()) {
                            past.add(item)
                        } else {
                            upcoming.add(item)
                        }
                    }
                    for (item in past) {
                        AgendaItemRow(viewModel, item, onClick = { viewModel.openItem(item) })
                    }
                    // The current-time marker is a pill with the formatted time, followed by a
                    // 1.5dp rule across the rest of the width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            formatter.formatLocalTime(viewModel.now),
                            modifier = Modifier
                                .background(appColors().primary, CircleShape)
                                .padding(horizontal = 6.dp, vertical = 1.dp),
                            color = Color.White,
                            maxLines = 1,
                            style = Typography.labelMedium
                        )
                        Box(
                            Modifier
                                .weight(1f)
                                .height(1.5.dp)
                                .background(appColors().primary)
                        )
                    }
                    for (item in upcoming) {
                        AgendaItemRow(viewModel, item, onClick = { viewModel.openItem(item) })
                    }
                } else {
                    for (item in timed) {
                        AgendaItemRow(viewModel, item, onClick = { viewModel.openItem(item) })
                    }
                    // An empty non-today day gets an invisible tap target at least 44dp tall that
                    // opens the new-event editor for that date. Today never shows it because it is
                    // in the other branch.
                    if (timed.isEmpty() && allDay.isEmpty() && todoItems.isEmpty()) {
                        val emptyLabel = stringResource(R.string.txt_noEvents)
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp)
                                .clickable(role = Role.Button) { viewModel.openNewEventEditor(false, date) }
                                .semantics { contentDescription = emptyLabel }
                        )
                    }
                }
            }
        }
    }

    /**
     * Renders the days following [weekStart] as a scrolling list.
     */
    @JvmStatic
    @Composable
    fun AgendaWeek(viewModel: CalendarViewModel, weekStart: LocalDate) {
        // Seven consecutive dates starting at weekStart, rebuilt only when weekStart changes.
        val days = remember(weekStart) {
            (0 until 7).map { weekStart.plusDays(it.toLong()) }
        }
        val listState = rememberLazyListState()
        // Runs once when the page enters composition. If the selected date falls in this week, it
        // jumps to that date without animation.
        LaunchedEffect(Unit) {
            val index = days.indexOf(viewModel.selectedDate)
            if (index >= 0) listState.scrollToItem(index)
        }
        // Also runs on first composition, and again each time todayRequests changes, scrolling to
        // the selected date with animation.
        LaunchedEffect(viewModel.todayRequests) {
            val index = days.indexOf(viewModel.selectedDate)
            if (index >= 0) listState.animateScrollToItem(index)
        }
        // The scroll indicator is tied to the same list state and to todayRequests. Bottom padding
        // keeps the last day clear of the bottom bar.
        LazyColumn(
            Modifier.fillMaxSize().scrollIndicator(rememberScrollIndicatorState(listState, viewModel.todayRequests)),
            listState,
            PaddingValues(bottom = bottomBarPadding())
        ) {
            // One lazy item per day.
            items(days) { day -> AgendaDay(viewModel, day) }
        }
    }

    /**
     * Pager over weeks; page 104 is the current week.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @JvmStatic
    @Composable
    fun AgendaPager(viewModel: CalendarViewModel) {
        // Start of the week holding today, using the view model's week-start setting. This is the
        // anchor for page 104.
        val weekStart = CalendarDates.startOfWeek(viewModel.today, viewModel.weekStart)
        // The pager opens on the week of the selected date.
        val initialPage = weekPageIndex(weekStart, viewModel, viewModel.selectedDate)
        // 209 pages, 0 to 208, cover 104 weeks on each side of the current week.
        val pagerState = rememberPagerState(initialPage = initialPage) { 209 }
        // When the user settles on a page whose week differs from the selected date's week, the
        // start of that week is selected. For example, page 106 selects weekStart plus two weeks.
        // If the page already matches, nothing is selected, so the two effects do not loop.
        LaunchedEffect(pagerState, weekStart) {
            snapshotFlow { pagerState.settledPage }.collect { page ->
                if (weekPageIndex(weekStart, viewModel, viewModel.selectedDate) != page) {
                    viewModel.selectDay(weekStart.plusWeeks(page - 104L))
                }
            }
        }
        // Restarted on each selection change, such as a day picked elsewhere, and animates to that
        // date's page only if the pager is not already there.
        LaunchedEffect(viewModel.selectedDate) {
            val page = weekPageIndex(weekStart, viewModel, viewModel.selectedDate)
            if (page != pagerState.currentPage) pagerState.animateScrollToPage(page)
        }
        // Pages are keyed by their index.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            key = { it }
        ) { page ->
            AgendaWeek(viewModel, weekStart.plusWeeks(page - 104L))
        }
    }

    /**
     * Pager page of the week containing [date], counted from [weekStart] and clamped to 0..208.
     */
    @JvmStatic
    fun weekPageIndex(weekStart: LocalDate, viewModel: CalendarViewModel, date: LocalDate): Int {
        // Counts the days from the anchor week to the start of the date's week, divides by 7 and
        // adds 104. For example, a date 10 days after the anchor lies in the week starting 7 days
        // later, giving 1 + 104 = 105. Dates beyond the range land on page 0 or 208.
        return (ChronoUnit.DAYS.between(weekStart, CalendarDates.startOfWeek(date, viewModel.weekStart)) / 7 + 104).toInt()
            .coerceIn(0, 208)
    }
}
