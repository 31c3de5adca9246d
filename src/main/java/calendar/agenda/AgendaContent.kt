@file:JvmName("AgendaContent")

package calendar.agenda

import app.theme.ColorTokens
import app.theme.Typography
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import java.time.LocalDate
import java.util.Locale
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.pendingTasks
import app.calendar.sync.makeItemAction
import app.calendar.sync.syncItem
import androidx.compose.runtime.currentComposer
import app.calendar.PlainText
import app.calendar.bottomBarPadding
import app.calendar.withRoundedBorder
import app.ui.common.LocalEventDateFormatter
import java.time.YearMonth
import app.calendar.rememberScrollIndicatorState
import app.calendar.scaledDp
import app.calendar.scrollIndicator

/*
 * Agenda list composables: the scrolling list of days with pull-to-refresh, a single
 * day's row, event and todo rows, and the pending-invitation response card.
 */

/** Renders a single day: the weekday/day-number column next to its todos and events. */
@Composable
@Suppress("LongMethod", "LongParameterList")
fun DayAgenda(viewModel: CalendarViewModel, date: LocalDate, showAllDay: Boolean, items: List<AgendaItem>, onSelect: (AgendaItem) -> Unit) {
    val formatter = LocalEventDateFormatter.current
    val allTodos = viewModel.todos
    val dayTodos = remember(allTodos, date, viewModel.today) {
        Todos.agendaFor(viewModel.todos, date, viewModel.today)
    }
    // All-day todos are left to the todo sections below and not shown as event rows.
    val visibleItems = items.filter { it.todo == null || !it.allDay }
    // widthIn comes before fillMaxWidth, so the row fills the width but stops at 760dp on wide
    // screens.
    Row(
        modifier = Modifier.widthIn(max = 760.dp).fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Merged semantics marked as a heading make a screen reader read weekday and day number as
        // one heading that can be used to jump between days.
        Column(
            modifier = Modifier.width(scaledDp(48)).semantics(mergeDescendants = true) { heading() },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // DateStrip passes showAllDay as true only for today's date, so the accent colors mark
            // today.
            Text(
                formatter.dayName(date.dayOfWeek).uppercase(Locale.ROOT),
                color = if (showAllDay) ColorTokens.current.accentText else ColorTokens.current.onSurfaceVariant,
                maxLines = 1,
                style = Typography.labelMedium,
            )
            Box(
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(scaledDp(38))
                    .background(if (showAllDay) ColorTokens.current.accent else Color.Transparent, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Takes displaySmall's size but headlineSmall's weight and font family.
                val numberStyle = Typography.displaySmall.copy(
                    fontWeight = Typography.headlineSmall.fontWeight,
                    fontFamily = Typography.headlineSmall.fontFamily,
                )
                // White text sits on the accent circle drawn when showAllDay is set; otherwise the
                // circle is transparent.
                Text(
                    date.dayOfMonth.toString(),
                    color = if (showAllDay) Color.White else ColorTokens.current.onSurface,
                    maxLines = 1,
                    style = numberStyle,
                )
            }
        }
        Column(
            modifier = Modifier.weight(1f).padding(top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (visibleItems.isEmpty() && dayTodos.isEmpty()) {
                Text(
                    stringResource(R.string.v4_agenda_empty),
                    modifier = Modifier.padding(top = 12.dp),
                    color = ColorTokens.current.onSurfaceVariant,
                    style = Typography.bodyMedium,
                )
            }
            TodoList(viewModel, dayTodos, true)
            if (showAllDay) DayHeader(viewModel, date, true)

            visibleItems.forEach { item ->
                val opener: () -> Unit = remember(item, onSelect) { { onSelect(item) } }
                AgendaItemRow(viewModel = viewModel, item = item, onSelect = opener)
            }
        }
    }
}

/** Renders a single agenda event row, dispatching to a todo-specific layout. */
@Composable
fun AgendaItemRow(viewModel: CalendarViewModel, item: AgendaItem, onSelect: () -> Unit) {
    // tint fills the row; content is derived from it by ensureAccent and used for text drawn on
    // that fill.
    val tint = ColorTokens.parseColorFor(item.color, currentComposer)
    val content = ColorTokens.ensureAccent(tint)
    val formatter = LocalEventDateFormatter.current
    val title = formatter.formatTitle(item)
    if (item.todo != null) {
        TodoItemRow(viewModel = viewModel, item = item, tint = tint, onSelect = onSelect)
        return
    }
    if (item.allDay) {
        // All-day events get a compact single-line chip.
        val description = "$title, ${formatter.formatEventTimes(item)}"
        // clip comes before background and clickable, so both the fill and the ripple are rounded;
        // padding comes last, so the whole 36dp minimum stays clickable.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(tint)
                .clickable(role = Role.Button, onClick = onSelect)
                .semantics(mergeDescendants = true) { contentDescription = description }
                .heightIn(min = 36.dp)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            PlainText(
                title,
                Typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                content,
                Modifier.clearAndSetSemantics { },
            )
        }
        return
    }
    // Timed events show a title of up to two lines, then the times and the location, the last two
    // at 85 percent alpha.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(tint)
            .clickable(role = Role.Button, onClick = onSelect)
            .heightIn(min = 48.dp)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(title, color = content, overflow = TextOverflow.Ellipsis, maxLines = 2, style = Typography.labelLarge)
        PlainText(formatter.formatEventTimes(item), Typography.labelMedium, content.copy(alpha = 0.85f))
        // Null or blank locations are dropped; a location of only spaces is blank and shows no
        // line.
        val location = item.location?.takeIf { !it.isBlank() }
        if (location != null) {
            PlainText(location, Typography.labelMedium, content.copy(alpha = 0.85f))
        }
    }
}

/** Renders the scrolling agenda list around the selected date, with pull-to-refresh. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateStrip(viewModel: CalendarViewModel) {
    val today = viewModel.today
    val selectedDay = viewModel.selectedDate
    val calendars = viewModel.calendarsById
    // Days from 60 before to 180 after the selected day; only today, the selected day
    // and days with items are listed.
    val dates = remember(selectedDay, calendars, today, viewModel.byDay) {
        // The range holds 241 candidate days. If the selected day is 100 days after today, today
        // sits at offset -100, is inside the range and is listed; a today outside the range is
        // not. The selected day always passes the filter, so indexOf below finds it.
        val anchor = viewModel.selectedDate
        (-60L..180L).map { anchor.plusDays(it) }.filter { date ->
            date == today || date == viewModel.selectedDate || viewModel.itemsOn(date).isNotEmpty()
        }
    }
    // The list first opens with the selected day at the top.
    val strip = rememberLazyListState(dates.indexOf(viewModel.selectedDate))
    // Prevents the effect below from animating on its first run, when the list already starts at
    // the selection.
    var initialRun by remember { mutableStateOf(true) }
    // Reruns when the selected date or todayRequests changes; by then dates has been recomputed
    // for the new selection, since the remember above is keyed on it.
    LaunchedEffect(viewModel.selectedDate, viewModel.todayRequests) {
        // The list already starts at the initial selection; scroll only on later changes.
        if (!initialRun) {
            val index = dates.indexOf(viewModel.selectedDate)
            // The index check skips the scroll if the date is not in the list.
            if (index >= 0) strip.animateScrollToItem(index)
        }
        initialRun = false
    }
    // Sets pickerMonth to the month of the first visible day. The effect restarts when dates
    // changes, so indices always map to the current list; getOrNull ignores an index past the end.
    LaunchedEffect(strip, dates) {
        snapshotFlow { strip.firstVisibleItemIndex }.collect { index ->
            dates.getOrNull(index)?.let { viewModel.pickerMonth = YearMonth.from(it) }
        }
    }
    val refreshState = rememberPullToRefreshState()
    // A pull starts a sync; the indicator shows until that sync has finished.
    var refreshing by remember { mutableStateOf(false) }
    // A pull sets refreshing to true; this effect waits for the sync Job returned by launchSync
    // and then clears the flag, which hides the indicator.
    LaunchedEffect(refreshing) {
        if (refreshing) {
            viewModel.launchSync().join()
            refreshing = false
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The invitation card sits above the pull area and does not scroll with the list.
        AttendeeResponses(viewModel)
        // weight gives the list all height below the card, and clipToBounds keeps what is drawn
        // inside inside that area.
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = { refreshing = true },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clipToBounds()
                .scrollIndicator(rememberScrollIndicatorState(strip, viewModel.todayRequests)),
            state = refreshState,
            contentAlignment = Alignment.TopCenter,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    refreshState,
                    refreshing,
                    Modifier.align(Alignment.TopCenter),
                    containerColor = ColorTokens.current.surface,
                    color = ColorTokens.current.accentText,
                )
            },
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = strip,
                contentPadding = PaddingValues(top = 8.dp, bottom = bottomBarPadding()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Each day receives its own items from itemsOn; showAllDay is set only for today,
                // and a selected item goes to openItem.
                items(dates) { date ->
                    DayAgenda(viewModel, date, date == today, viewModel.itemsOn(date)) { viewModel.openItem(it) }
                }
            }
        }
    }
}

/** Renders a single todo task row with status toggle support. */
@Composable
@JvmName("TodoItemRow")
fun TodoItemRow(viewModel: CalendarViewModel, item: AgendaItem, tint: Color, onSelect: () -> Unit) {
    val formatter = LocalEventDateFormatter.current
    val todo = item.todo
    val done = todo?.completedAt != null
    val checkState = makeItemAction(item, viewModel)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(tint.copy(alpha = if (ColorTokens.current.isDark) 0.16f else 0.08f))
            .border(1.dp, tint, RoundedCornerShape(10.dp))
            .clickable(role = Role.Button, onClick = onSelect)
            .clickableTodo(item, checkState == null)
            .heightIn(min = 48.dp)
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Wraps the action so it fits a Boolean-to-Unit callback; with no action, null is passed.
        TodoRow(item, checkState?.let { job -> { done: Boolean -> job(done); Unit } }, 22.dp)
        Column(
            modifier = Modifier.weight(1f).padding(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            val titleStyle = Typography.labelLarge.copy(textDecoration = if (done) TextDecoration.LineThrough else null)
            Text(
                formatter.formatTitle(item),
                color = if (done) ColorTokens.current.onSurfaceVariant else ColorTokens.current.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = titleStyle,
            )
            PlainText(
                stringResource(R.string.todo_due, formatter.formatEventTimes(item)),
                Typography.labelMedium,
                ColorTokens.current.onSurfaceVariant,
            )
        }
    }
}

/** Renders a card for the first pending invitation with accept/maybe/decline buttons, or nothing. */
@Composable
fun AttendeeResponses(viewModel: CalendarViewModel) {
    val agendaItems = viewModel.agendaItems
    // The pending list is rebuilt only when agendaItems changes.
    val invitations = remember(agendaItems) { pendingTasks(viewModel) }
    // With no pending invitation, nothing is drawn.
    val invitation = invitations.firstOrNull() ?: return
    val formatter = LocalEventDateFormatter.current
    val scope = rememberCoroutineScope()
    // The chosen response; reset when another invitation comes first.
    var response by remember(invitation.id) { mutableStateOf<String?>(null) }
    // A tap on the card outside the buttons opens the invitation.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .widthIn(max = 760.dp)
            .fillMaxWidth()
            .withRoundedBorder()
            .clickable(role = Role.Button) { viewModel.openItem(invitation) }
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                PlainText(formatter.formatTitle(invitation), Typography.titleMedium, ColorTokens.current.onSurface)
                PlainText(formatter.formatTimeRange(invitation), Typography.labelMedium, ColorTokens.current.onSurfaceVariant)
            }
            // The count is the full list size, including the invitation shown; with three pending,
            // 3 is passed.
            if (invitations.size > 1) {
                Text(
                    stringResource(R.string.agenda_more_invitations, invitations.size),
                    color = ColorTokens.current.onSurfaceVariant,
                    style = Typography.labelMedium,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The first value of each pair is the status string sent to syncItem; the second is
            // only the localized label.
            listOf(
                "accepted" to stringResource(R.string.event_rsvp_yes),
                "tentative" to stringResource(R.string.event_rsvp_maybe),
                "declined" to stringResource(R.string.event_rsvp_no),
            ).forEach { (status, label) ->
                val selected = response == status
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(CircleShape)
                        .background(if (selected) ColorTokens.current.accent else ColorTokens.current.surfaceVariant)
                        .clickable(enabled = response == null, role = Role.Button) {
                            // The choice is stored before the sync starts, so the highlight shows
                            // at once.
                            response = status
                            // Runs in the composition's scope, which is cancelled if the card
                            // leaves the screen.
                            scope.launch { syncItem(viewModel, invitation, status) }
                        }
                        .heightIn(min = 44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    PlainText(
                        label,
                        Typography.labelLarge,
                        if (selected) Color.White else ColorTokens.current.onSurface,
                    )
                }
            }
        }
    }
}
