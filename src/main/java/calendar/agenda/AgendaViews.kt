package calendar.agenda

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import androidx.compose.runtime.currentComposer
import app.calendar.CalendarDates
import app.calendar.PlainText
import app.calendar.fadingEdges
import app.calendar.scaledDp
import app.calendar.sync.makeItemAction
import app.calendar.sync.openNewEventEditor
import app.theme.ColorTokens
import app.theme.Typography
import app.theme.appColors
import app.ui.common.LocalEventDateFormatter
import kotlinx.coroutines.launch
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.Todos
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Minimum height of the selected header and the interactive row layout, and the smallest box a
 * toggleable checkbox gets.
 */
val MinRowHeight = 48.dp

/**
 * A one-line row that, when tapped, calls openNewEventEditor(true, day); selected switches between
 * the large and the compact size.
 */
@Composable
fun DayHeader(
    viewModel: CalendarViewModel,
    day: LocalDate,
    selected: Boolean,
) {
    // One color is shared by the drawn plus sign and the label, so both match.
    val color = appColors().onSurfaceVariant

    // When selected, the start padding and the gap are both (48 - 22) / 2 = 13dp, so the 22dp plus
    // sits centered in a 48dp slot, like a 22dp check in a MinRowHeight box. When compact, 3dp +
    // 15dp + 3dp = 21dp matches the 21dp box around a 15dp check.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(role = Role.Button) { viewModel.openNewEventEditor(true, day) }
            .heightIn(min = if (selected) MinRowHeight else 28.dp),
        horizontalArrangement = Arrangement.spacedBy(if (selected) (MinRowHeight - 22.dp) / 2 else 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Plus sign placed where the checkboxes of the rows above sit
        Canvas(
            modifier = Modifier
                .padding(start = if (selected) (MinRowHeight - 22.dp) / 2 else 3.dp)
                .size(if (selected) 22.dp else 15.dp),
        ) {
            // The stroke is a tenth of the smaller side, the same ratio as the checkbox ring; for
            // 22dp that is 2.2dp.
            val stroke = size.minDimension / 10f
            // A vertical line and then a horizontal line through the center form the plus.
            drawLine(color, Offset(size.width / 2, 0f), Offset(size.width / 2, size.height), stroke)
            drawLine(color, Offset(0f, size.height / 2), Offset(size.width, size.height / 2), stroke)
        }
        // The text style follows selected, so the label scales with the plus sign.
        Text(
            text = stringResource(2131821197),
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (selected) Typography.titleMedium else Typography.bodyMedium,
        )
    }
}

@Composable
fun EmptyState(text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so only the text is read out.
        Icon(
            painter = painterResource(2131230812),
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = appColors().onSurfaceVariant,
        )
        Text(
            text = stringResource(2131821204, text),
            color = appColors().onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = Typography.bodyMedium,
        )
    }
}

@Composable
fun TodoRow(
    item: AgendaItem,
    onToggle: (suspend (Boolean) -> Unit)?,
    checkSize: Dp,
    modifier: Modifier = Modifier,
    contentPadding: Dp = MinRowHeight,
) {
    val todo = item.todo ?: return
    val checked = todo.completedAt != null
    val tint = ColorTokens.parseColorFor(item.color, currentComposer)
    val titleText = LocalEventDateFormatter.current.formatTitle(item)

    TodoCheckbox(
        checked = checked,
        tint = tint,
        title = titleText,
        onToggle = onToggle,
        modifier = modifier,
        checkSize = checkSize,
        boxSize = contentPadding,
    )
}

@Composable
fun Modifier.clickableTodo(
    item: AgendaItem,
    describeState: Boolean,
): Modifier {
    val todo = item.todo
    if (todo != null && describeState) {
        // completedAt picks between the two state strings, just as it picks checked elsewhere.
        val state = stringResource(if (todo.completedAt != null) 2131821205 else 2131821206)
        return this.semantics(mergeDescendants = true) { stateDescription = state }
    }
    return this
}

/**
 * Draws a ring that fills and gains a tick as it animates. With a non-null onToggle the box
 * becomes a checkbox toggle that flips its local state at once and then runs the suspend callback.
 */
@Composable
fun TodoCheckbox(
    checked: Boolean,
    tint: Color,
    title: String,
    onToggle: (suspend (Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    checkSize: Dp,
    boxSize: Dp,
) {
    // The callback runs in this composition's scope, so it is cancelled if the checkbox leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Local copy so the tick animates right away, before the change comes back
    val checkedState = remember(checked) { mutableStateOf(checked) }
    // Progress goes from 0 to 1 over 160ms; it drives both the fill radius and the tick's alpha.
    val tick = animateFloatAsState(
        targetValue = if (checkedState.value) 1f else 0f,
        animationSpec = tween(160),
        label = "tick",
    )
    val color = ColorTokens.findContrastingColor(appColors(), tint)
    val markColor = ColorTokens.ensureAccent(color)
    // Used only as the content description of the toggleable box.
    val label = stringResource(2131821201, title)
    val interactionSource = remember { MutableInteractionSource() }
    // The unbounded ripple radius is 48 / 2 - 4 = 20dp, so it stays inside the 48dp toggle box.
    val ripple = ripple(bounded = false, radius = MinRowHeight / 2 - 4.dp)
    // A toggleable box is at least MinRowHeight, so a 21dp compact box grows to 48dp once onToggle
    // is set; without onToggle it keeps boxSize.
    val boxModifier = modifier.size(if (onToggle == null) boxSize else maxOf(boxSize, MinRowHeight))
    // Without a callback there is no toggle and no label; the row then gets its state text from
    // clickableTodo.
    val toggleModifier = if (onToggle == null) {
        Modifier
    } else {
        Modifier
            .toggleable(
                value = checkedState.value,
                interactionSource = interactionSource,
                indication = ripple,
                enabled = true,
                role = Role.Checkbox,
                onValueChange = { value ->
                    checkedState.value = value
                    scope.launch { onToggle(value) }
                },
            )
            .semantics { contentDescription = label }
    }

    Box(
        modifier = boxModifier.then(toggleModifier),
        contentAlignment = Alignment.Center,
    ) {
        // The check is centered in the larger box and is checkSize across.
        Canvas(modifier = Modifier.size(checkSize)) {
            val progress = tick.value
            val stroke = size.minDimension / 10f
            val radius = size.minDimension / 2
            // Insetting the radius by half the stroke keeps the ring inside the canvas: for 22dp,
            // the radius is 11 - 1.1 = 9.9dp.
            drawCircle(color = color, radius = radius - stroke / 2, style = Stroke(stroke))
            // At zero progress only the empty ring is drawn.
            if (progress > 0f) {
                // The filled disc grows from the center to the full radius, covering the ring.
                drawCircle(color = color, radius = radius * progress)
                val mark = markColor.copy(alpha = progress)
                // The tick points are fractions of the canvas, so the mark scales with checkSize;
                // this is the short left stroke.
                drawLine(
                    mark,
                    Offset(size.width * 0.3f, size.height * 0.5f),
                    Offset(size.width * 0.45f, size.height * 0.65f),
                    stroke,
                )
                // The long stroke rises from the tick's low point to the upper right.
                drawLine(
                    mark,
                    Offset(size.width * 0.45f, size.height * 0.65f),
                    Offset(size.width * 0.7f, size.height * 0.35f),
                    stroke,
                )
            }
        }
    }
}

@Composable
fun TodoList(
    viewModel: CalendarViewModel,
    listed: List<Todos.Listed>,
    interactive: Boolean,
) {
    val scope = rememberCoroutineScope()
    // Remembered without keys, so the saved order and the freeze survive changes to listed for as
    // long as this list stays composed.
    val order = remember { TodoOrder().apply { ids = emptyList() } }
    // Only ever set to true here, so once frozen the list stays frozen while it is composed.
    val frozen = remember { mutableStateOf(false) }
    // Once a todo was toggled, keep the earlier order so rows don't jump around
    val entries = if (!frozen.value) {
        // While unfrozen, each composition records the order it is showing, ready for the freeze.
        order.ids = listed.map { it.item.id }
        listed
    } else {
        // Ids that were not shown before get indexOf -1 and sort first, and the stable sort keeps
        // their relative order. For example, with the order [a, b, c] and listed [c, a, d], the
        // result is d, a, c.
        listed.sortedWith(compareBy { order.ids.indexOf(it.item.id) })
    }

    for (entry in entries) {
        key(entry.item.id) {
            TodoListItem(
                viewModel = viewModel,
                listed = entry,
                interactive = interactive,
                modifier = Modifier.composed { Modifier.animateContentSize() },
                onToggle = {
                    scope.launch { frozen.value = true }
                },
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TodoListItem(
    viewModel: CalendarViewModel,
    listed: Todos.Listed,
    interactive: Boolean,
    modifier: Modifier,
    onToggle: () -> Unit,
) {
    val item = listed.item
    val todo = item.todo ?: return
    val titleText = LocalEventDateFormatter.current.formatTitle(item)
    val checked = todo.completedAt != null

    // Compact rows never get a toggle action; makeItemAction may also return null, and then the
    // checkbox is not toggleable.
    val toggle = if (interactive) makeItemAction(item, viewModel) else null
    var onCheckedChange: (suspend (Boolean) -> Unit)? = null
    if (toggle != null) {
        // onToggle runs only after the suspend toggle returns, so the list freezes after the
        // action has been carried out.
        onCheckedChange = { done ->
            toggle(done)
            onToggle()
        }
    }

    val style = if (interactive) Typography.titleMedium else Typography.bodyMedium
    // The line height is converted to dp so the first line can be centered in a 48dp row: a 24dp
    // line height gives (48 - 24) / 2 = 12dp top padding.
    val lineHeight = with(LocalDensity.current) { style.lineHeight.toDp() }

    // A row without a checkbox callback gets its completion announced through clickableTodo
    // instead of the toggle.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(role = Role.Button) { viewModel.openItem(item) }
            .clickableTodo(item = item, describeState = onCheckedChange == null)
            .padding(end = 4.dp),
    ) {
        // Interactive rows use a 22dp check in a 48dp box, compact ones a 15dp check in a 21dp
        // box, matching DayHeader's plus-sign slot.
        TodoCheckbox(
            checked = checked,
            tint = ColorTokens.parseColorFor(item.color, currentComposer),
            title = titleText,
            onToggle = onCheckedChange,
            checkSize = if (interactive) 22.dp else 15.dp,
            boxSize = if (interactive) MinRowHeight else 21.dp,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    top = if (interactive) (MinRowHeight - lineHeight) / 2 else 3.dp,
                    bottom = if (interactive) 8.dp else 2.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = titleText,
                color = if (checked) appColors().onSurfaceVariant else appColors().onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = style.copy(textDecoration = if (checked) TextDecoration.LineThrough else null),
            )
            // The metadata row appears only in interactive mode when there is a due date or a
            // calendar name to show.
            if (interactive && (listed.dueDate != null || item.calendarName.isNotEmpty())) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    val dueDate = listed.dueDate
                    if (dueDate != null) {
                        val today = viewModel.today
                        val formatter = LocalEventDateFormatter.current
                        // DAYS.between(dueDate, today) is today minus the due date, so only due
                        // dates seven or more days in the past use the "dMMM" pattern. For
                        // example, due on the 1st with today the 10th gives 9, and that pattern is
                        // used; a date two days ahead gives -2, and the weekday name is shown.
                        val dayText = if (ChronoUnit.DAYS.between(dueDate, today) >= 7L) {
                            formatter.formatWithPattern("dMMM", dueDate)
                        } else {
                            formatter.dayName(dueDate.dayOfWeek)
                        }
                        val colors = appColors()
                        // The chip's tint behind the text is stronger on dark themes, at alpha 0.2
                        // against 0.09.
                        Text(
                            text = stringResource(2131821203, dayText),
                            modifier = Modifier
                                .background(
                                    colors.accent.copy(alpha = if (colors.isDark) 0.2f else 0.09f),
                                    RoundedCornerShape(6.dp),
                                )
                                .padding(horizontal = 6.dp, vertical = 1.dp),
                            color = colors.accent,
                            style = Typography.labelMedium,
                        )
                    }
                    val listName = item.calendarName
                    if (listName.isNotEmpty()) {
                        EmptyState(listName)
                    }
                }
            }
        }
    }
}

@Composable
fun WeekGrid(
    viewModel: CalendarViewModel,
    scroll: DayMetrics,
    listed: List<LocalDate>,
    columnWidth: Dp,
    rowHeight: Dp,
    itemWidth: Dp,
) {
    val todos = viewModel.todos
    val today = viewModel.today
    val itemsByDate = remember(todos, today, listed) {
        listed.associateWith { day -> Todos.agendaFor(todos, day, today) }
    }
    // The visible days are dayCount consecutive epoch days starting at scroll.firstDay.
    val visibleDays = (0 until viewModel.dayCount).map { offset ->
        LocalDate.ofEpochDay(scroll.firstDay.longValue + offset)
    }
    // Nothing to show when today is off the page and no visible day has todos
    if (today !in visibleDays && visibleDays.all { itemsByDate[it].isNullOrEmpty() }) {
        return
    }

    // Rows at least 120dp tall switch every column to the interactive layout.
    val interactive = rowHeight >= 120.dp

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .padding(bottom = 4.dp),
    ) {
        // A fixed-width label column sits at the start, right-aligned against the day columns.
        Box(
            modifier = Modifier
                .width(columnWidth)
                .padding(top = if (interactive) 8.dp else 4.dp, end = 5.dp),
            contentAlignment = Alignment.TopEnd,
        ) {
            PlainText(
                text = stringResource(2131821207),
                style = Typography.labelLarge,
                color = appColors().onSurfaceVariant,
            )
        }
        // Height is capped at the larger of itemWidth and a scaled 120dp; taller content scrolls,
        // with fading edges.
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(max = maxOf(itemWidth, scaledDp(120.dp)))
                .fadingEdges()
                .verticalScroll(rememberScrollState()),
        ) {
            // A new policy is made whenever any of its inputs change, so placement follows
            // scrolling.
            val measurePolicy = remember(rowHeight, listed, visibleDays, scroll) {
                DayColumnsMeasurePolicy(rowHeight, listed, visibleDays, scroll)
            }
            Layout(
                content = {
                    for (date in listed) {
                        key(date) {
                            // Each date emits exactly one Column, because the measure policy pairs
                            // the children with listed by index.
                            Column(modifier = Modifier.padding(horizontal = 2.dp)) {
                                // A date with no agenda entry shows an empty list.
                                val entries = itemsByDate[date] ?: emptyList()
                                TodoList(
                                    viewModel = viewModel,
                                    listed = entries,
                                    interactive = interactive,
                                )
                                if (date == today) {
                                    DayHeader(viewModel, date, interactive)
                                } else if (interactive && !itemsByDate[date].isNullOrEmpty()) {
                                    DayHeader(viewModel, date, interactive)
                                }
                            }
                        }
                    }
                },
                measurePolicy = measurePolicy,
            )
        }
    }
}

/** The order of todo ids as last shown, kept while a toggled list is frozen. */
class TodoOrder {
    /**
     * Written on every unfrozen composition and only read after a freeze.
     */
    var ids: List<String> = emptyList()
}

/**
 * Lays out one column per date of [listed], each [rowHeight] wide at the x of that date in
 * [scroll]; dates outside [visibleDays] are measured but not placed. The height is the tallest
 * placed column.
 */
class DayColumnsMeasurePolicy(
    private val rowHeight: Dp,
    private val listed: List<LocalDate>,
    private val visibleDays: List<LocalDate>,
    private val scroll: DayMetrics,
) : MeasurePolicy {
    /**
     * Each child is measured at exactly rowHeight wide with its natural height, and only children
     * whose date is visible are placed.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val width = rowHeight.roundToPx()
        val placeables = measurables.map { it.measure(Constraints(minWidth = width, maxWidth = width)) }
        // getOrNull means any children beyond the listed dates match no date and are left
        // unplaced.
        val shown = placeables.withIndex().filter { listed.getOrNull(it.index) in visibleDays }
        // The height is the tallest placed column, clamped to the constraints; with nothing placed
        // it becomes minHeight.
        val height = (shown.maxOfOrNull { it.value.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(constraints.maxWidth, height) {
            for ((index, placeable) in shown) {
                // Each column is placed at its date's x offset from scroll, at the top.
                placeable.place(scroll.offsetOf(listed[index].toEpochDay()), 0)
            }
        }
    }
}
