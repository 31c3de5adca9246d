/*
 * Builds the week insights screen in Compose. InsightsScreen computes a WeekInsights whenever the
 * view model's agenda items, week start or work hours change, then lays out cards built with
 * InsightsSection: a per-day hours chart with today tinted, the busiest weekday, to-do counts,
 * work-hours setup, per-calendar totals and dense days. WorkHoursSummary and the dense-day list
 * both launch coroutines from ActionChip taps and keep their progress in remembered state, so the
 * chip shows a spinner while a job runs and the result text appears once it returns. DayDetails
 * draws its bars on a Canvas and uses interpolateStep to turn each day's share of the top total
 * into a bar top.
 */
package app.calendar.ui3

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Insights
import me.galvoza.calendar.core.WeekInsights
import me.galvoza.calendar.core.WorkHours
import app.calendar.CalendarDates
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.TimeRange
import app.calendar.ui2.WorkHoursResult
import app.calendar.sync.getWorkHours
import app.icons.CloseIcon
import app.theme.Typography
import app.theme.appColors
import util.IconAction
import app.ui.common.LocalEventDateFormatter
import app.calendar.ui2.MessageBanner
import util.ScreenHorizontalPadding
import calendar.common.sectionCard as cardSurface
import androidx.compose.ui.draw.clip as clipWith

/**
 * Card for the per-calendar totals. maxHours is the largest second value in byCalendar and is
 * passed with the insights to CalendarCardsContent. maxOf throws on an empty list, so
 * InsightsScreen shows this card only when byCalendar is not empty.
 */
@Composable
fun WeekBarChart(
    viewModel: CalendarViewModel,
    insights: WeekInsights
) {
    val formatter = LocalEventDateFormatter.current
    // Floor keeps the bar fractions finite when every total is zero.
    val maxHours = maxOf(insights.byCalendar.maxOf { it.second }, 0.01)

    InsightsSection(title = stringResource(2131820850)) {
        CalendarCardsContent(insights, viewModel, formatter, maxHours)
    }
}

/**
 * Shared card frame: a title row, then the caller's content in a column with 8 dp between
 * children. The title takes weight 1f, so an optional subtitle sits at the row's right end at its
 * natural width. When subtitle is null, the title spans the whole row.
 */
@Composable
fun InsightsSection(
    title: String,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().cardSurface().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = appColors().onSurface,
                style = Typography.sectionTitle
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = appColors().onSurface,
                    style = Typography.caption
                )
            }
        }
        content()
    }
}

/**
 * Label and value row. The label fills the remaining width and wraps to at most two lines before
 * it ellipsizes. The value stays on one line, 12 dp to its right. Callers pass an empty value to
 * show the label alone.
 */
@Composable
fun CaptionText(
    text: String,
    subtexty: String
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = appColors().onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Typography.body
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = subtexty,
            color = appColors().onSurface,
            maxLines = 1,
            style = Typography.body
        )
    }
}

/**
 * Work-hours card. The user picks weekdays, and a tap on the chip launches
 * viewModel.applyWorkHours on a remembered coroutine scope. applyJob is non-null while that call
 * runs and drives the chip's spinner. It is set back to null only after the result has been
 * stored.
 */
@Composable
fun WorkHoursSummary(
    viewModel: CalendarViewModel,
    insights: WeekInsights,
    workHoursOn: Boolean
) {
    val formatter = LocalEventDateFormatter.current
    val scope = rememberCoroutineScope()
    var applyJob by remember { mutableStateOf<Job?>(null) }
    var applyResult by remember { mutableStateOf<WorkHoursResult?>(null) }
    var lastApplyResult by remember { mutableStateOf<WorkHoursResult?>(null) }

    // Keep the last result visible after the pending one has been consumed.
    if (applyResult != null) {
        lastApplyResult = applyResult
    }
    // Keyed on applyResult, so this runs after each new result. By then the composition has
    // already copied the result into lastApplyResult, and the effect resets the one-shot value to
    // null.
    LaunchedEffect(applyResult) {
        applyResult = null
    }

    val selectedDays = remember { mutableStateListOf<DayOfWeek>() }
    // Each new WeekInsights object clears the picks, so days chosen before the insights were
    // rebuilt are not carried over.
    LaunchedEffect(insights) {
        selectedDays.clear()
    }

    // When no work hours are set, the default WorkingHours supply the start and end hours shown in
    // the subtitle, alongside Monday and Friday as the day range.
    val hours = Insights.WorkingHours()
    val defaultHours = stringResource(
        2131820856,
        formatter.dayName(DayOfWeek.MONDAY),
        formatter.dayName(DayOfWeek.FRIDAY),
        formatter.formatHour(hours.startHour),
        formatter.formatHour(hours.endHour)
    )
    val title = stringResource(2131820852)
    val subtitle = if (workHoursOn) stringResource(2131820855) else defaultHours

    InsightsSection(title = title, subtitle = subtitle) {
        lastApplyResult?.let { result ->
            Text(
                text = result.toString(),
                color = appColors().onSurfaceVariant,
                style = Typography.caption
            )
        }
        WorkDayToggles(selectedDays, viewModel.weekStart)
        // target joins the picked day names with commas; for example, Monday and Wednesday give
        // the two names separated by ", ". It only feeds the chip's spoken description. The chip
        // stays disabled while no day is picked.
        ActionChip(
            target = selectedDays.joinToString(", ") { formatter.dayName(it) },
            loading = applyJob != null,
            enabled = selectedDays.isNotEmpty(),
            onClick = {
                applyJob = scope.launch {
                    // toList hands the call a separate list, so toggles made while it is suspended
                    // do not change the days it works on.
                    applyResult = viewModel.applyWorkHours(insights, selectedDays.toList())
                    applyJob = null
                }
            }
        )
    }
}

/**
 * The week's days from [firstDay] as toggles, drawn like the repeat editor's weekday row: a tap
 * adds its day to [selectedDays] or removes it.
 */
@Composable
fun WorkDayToggles(selectedDays: MutableList<DayOfWeek>, firstDay: DayOfWeek) {
    val formatter = LocalEventDateFormatter.current
    Row(modifier = Modifier.fillMaxWidth()) {
        // weekDays(firstDay) sets the order, so the row starts on the view model's week start.
        for (day in CalendarDates.weekDays(firstDay)) {
            val isSelected = day in selectedDays
            // The outer box takes an equal share of the row and at least 48 dp of height as the
            // touch area. The inner 36 dp circle is only drawn. The checkbox role and the full day
            // name give screen readers one toggle per day.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp)
                    .toggleable(value = isSelected, role = Role.Checkbox) { if (it) selectedDays.add(day) else selectedDays.remove(day) }
                    .semantics { contentDescription = formatter.dayName(day) },
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .background(if (isSelected) appColors().accent else appColors().surfaceVariant, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = formatter.dayNameShort(day),
                        color = if (isSelected) appColors().onAccent else appColors().onSurfaceVariant,
                        maxLines = 1,
                        style = Typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Pill-shaped button with a fixed label; while loading, a small spinner replaces the label. The
 * border uses the outline colour only when the chip is neither enabled nor loading, so a running
 * job keeps the accent border. clearAndSetSemantics drops the children's own semantics and reads
 * the label followed by target as one description.
 */
@Composable
fun ActionChip(
    target: String,
    loading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val label = stringResource(2131820858)
    val borderColor = if (!enabled && !loading) appColors().outline else appColors().accent

    Box(
        modifier = Modifier
            .clipWith(CircleShape)
            .border(1.5.dp, borderColor, CircleShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .clearAndSetSemantics { contentDescription = "$label $target" }
            .heightIn(min = 40.dp)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = appColors().accent,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                text = label,
                color = if (enabled) appColors().accent else appColors().onSurface,
                maxLines = 1,
                style = Typography.sectionTitle
            )
        }
    }
}

@Composable
fun ColumnScope.InsightsScreen(
    viewModel: CalendarViewModel
) {
    val formatter = LocalEventDateFormatter.current
    val events = viewModel.agendaItems
    val weekStart = viewModel.weekStart
    val workHours: WorkHours? = viewModel.getWorkHours()
    // The keys are the view model's current values, and the block reads the view model again to
    // build. Instant.now() is taken only when a key changes, so the insights keep the same current
    // time between those changes.
    val insights = remember(events, weekStart, workHours) {
        Insights.buildWeekInsights(
            viewModel.agendaItems,
            Instant.now(),
            viewModel.weekStart,
            viewModel.getWorkHours()
        )
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(start = ScreenHorizontalPadding, end = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(2131820962),
            modifier = Modifier.weight(1f),
            color = appColors().onSurface,
            style = Typography.headline
        )
        IconAction(
            icon = CloseIcon,
            contentDescription = stringResource(2131820588),
            onClick = { viewModel.updateSyncState(null) },
            tint = appColors().onSurface
        )
    }

    // weight(1f) from the ColumnScope receiver gives the scrolling body the height left under the
    // header row, which keeps verticalScroll bounded.
    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        val message = viewModel.notice
        if (message != null) {
            MessageBanner(message = message, onDismiss = { viewModel.notice = null })
        }

        InsightsSection(title = stringResource(2131820864)) {
            // LocalDate.now() picks the chart column to tint as today.
            DayDetails(insights = insights, date = LocalDate.now())
        }

        // A null busiestWeekday leaves this card out entirely.
        insights.busiestWeekday?.let { day ->
            InsightsSection(title = stringResource(2131820849)) {
                Text(
                    text = formatter.dayName(day),
                    color = appColors().onSurface,
                    style = Typography.sectionTitle
                )
            }
        }

        // The to-do card appears only when there is at least one done or open to-do.
        if (insights.todosDone + insights.todosOpen > 0) {
            EmptyStateNote(insights = insights)
        }

        WorkHoursSummary(
            viewModel = viewModel,
            insights = insights,
            workHoursOn = viewModel.getWorkHours() != null
        )

        if (insights.byCalendar.isNotEmpty()) {
            WeekBarChart(viewModel = viewModel, insights = insights)
        }

        if (insights.denseCalendarRecords.isNotEmpty()) {
            InsightsSection(
                title = stringResource(2131820862),
                subtitle = stringResource(2131820859)
            ) {
                // The break's state, as CalendarActionTask's branch for id 0 keeps it (that class
                // stays out: its other branches call names no file holds): the starts held (dropped
                // again when no break was made), the start being held and the break made.
                val scope = rememberCoroutineScope()
                val held = remember { mutableStateMapOf<Instant, Any?>() }
                val working = remember { mutableStateOf<Any?>(null) }
                val breakMade = remember { mutableStateOf<TimeRange?>(null) }
                // Each dense day gets one row: the day's name, the break times if breakMade falls
                // on that date, and a chip if the day still has a free stretch.
                insights.denseCalendarRecords.forEach { record ->
                    // The day, and the times of the break made on it.
                    val made = breakMade.value?.takeIf { it.start.atZone(ZoneId.systemDefault()).toLocalDate() == record }
                    // The subtext stays empty unless the break belongs to this day. Otherwise it
                    // joins a string resource with the break's start and end times, formatted as
                    // start–end.
                    CaptionText(text = formatter.dayName(record.dayOfWeek), subtexty = made?.let { "${stringResource(R.string.everycal_0320)} ${formatter.formatTime(it.start)}–${formatter.formatTime(it.end)}" }.orEmpty())
                    // The break is held in the day's first free stretch of working hours (the
                    // stretches whose starts WeekCachePruner keeps among the held ones).
                    val free = insights.focusBlocksLeft.firstOrNull { it.first.atZone(ZoneId.systemDefault()).toLocalDate() == record }
                    // A dense day with no free stretch in focusBlocksLeft shows its caption
                    // without a chip.
                    if (free != null) {
                        val (start, end) = free
                        // The chip spins while working holds this start and becomes disabled once
                        // the start is in held. onClick sets both before launching, so the chip is
                        // disabled from the next recomposition. SelectedEventUpdate receives the
                        // view model, the stretch and the three state holders, and is invoked at
                        // once inside the coroutine.
                        ActionChip(
                            target = "${formatter.dayName(record.dayOfWeek)} ${formatter.formatTime(start)}",
                            loading = working.value == start,
                            enabled = start !in held,
                            onClick = {
                                working.value = start
                                held[start] = start
                                scope.launch { SelectedEventUpdate(viewModel, start, end, held, breakMade, working)() }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Card showing the to-do counts as one label and value pair: the done count on the left and the
 * open count on the right.
 */
@Composable
fun EmptyStateNote(insights: WeekInsights) {
    InsightsSection(title = stringResource(2131821207)) {
        CaptionText(
            text = insights.todosDone.toString(),
            subtexty = insights.todosOpen.toString()
        )
    }
}

/**
 * Bar chart with one column per entry of insights.days. Each bar's height is scaled to the largest
 * hours value, and the column whose day equals date gets a translucent accent tint. The whole
 * chart exposes one description listing every day with its formatted duration, joined by commas.
 */
@Composable
fun DayDetails(
    insights: WeekInsights,
    date: LocalDate
) {
    val formatter = LocalEventDateFormatter.current
    val textMeasurer = rememberTextMeasurer()
    val labelStyle = Typography.caption.copy(color = appColors().onSurface)
    val gridColor = appColors().outline.copy(alpha = 0.5f)
    val barColor = appColors().muted
    val highlightColor = appColors().accent.copy(alpha = 0.3f)
    val resources = LocalContext.current.resources

    val description = insights.days.joinToString(", ") { (day, hours) ->
        "${formatter.dayName(day.dayOfWeek)}: ${formatter.formatDuration(hours)}"
    }

    val chartModifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp)
        .height(150.dp)
        .semantics(mergeDescendants = false) { contentDescription = description }

    Canvas(modifier = chartModifier) {
        val entries = insights.days
        if (entries.isEmpty()) return@Canvas
        // The height of one measured caption line is reserved below the baseline for the weekday
        // labels.
        val labelHeight = textMeasurer.measure("0", labelStyle).size.height.toFloat()
        val chartBottom = size.height - labelHeight
        // maxHours is zero when no day has hours. The guard below then puts every bar top at the
        // baseline instead of dividing by zero.
        val maxHours = entries.maxOf { it.second }
        val columnWidth = size.width / entries.size

        drawLine(color = gridColor, start = Offset(0f, chartBottom), end = Offset(size.width, chartBottom))
        entries.forEachIndexed { index, (day, hours) ->
            val left = index * columnWidth
            if (day == date) {
                drawRect(color = highlightColor, topLeft = Offset(left, 0f), size = Size(columnWidth, chartBottom))
            }
            // With chartBottom 120 and a day at half the top total, interpolateStep(120, 0, 1,
            // 0.5) gives 60, so the bar spans 60 to 120. The busiest day reaches 0, the top of the
            // canvas.
            val top = if (maxHours > 0) interpolateStep(chartBottom, 0f, 1, hours / maxHours) else chartBottom
            // Bars are half a column wide and inset a quarter column from its left edge, which
            // centres them.
            drawRect(
                color = barColor,
                topLeft = Offset(left + columnWidth / 4, top),
                size = Size(columnWidth / 2, chartBottom - top)
            )
            val label = textMeasurer.measure(formatter.dayNameShort(day.dayOfWeek), labelStyle)
            // Each label is centred in its column by its measured width and hangs from the
            // baseline into the reserved strip.
            drawText(
                textLayoutResult = label,
                topLeft = Offset(left + (columnWidth - label.size.width) / 2, chartBottom)
            )
        }
    }
}

/**
 * Linear interpolation from a toward b by index over total; because index is a Double, the
 * division is floating point. With total 1, index 0 returns a and index 1 returns b. A total of 0
 * gives an infinite or NaN result rather than an exception.
 */
fun interpolateStep(a: Float, b: Float, total: Int, index: Double): Float {
    return (a - index / total * (a - b)).toFloat()
}
