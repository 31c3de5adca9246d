/*
 * Draws the agenda's header strip in Compose: one header per shown day with time-zone labels
 * beside them, and a row of multi-day bars stacked in lanes. renderWeekRow keeps the view model's
 * bars that lie near the shown days and asks DayLayout.fit for each bar's lane, the row count, the
 * crowded flag and per-day overflow counts. It then draws each placed bar through renderBarItem,
 * an overflow cell for each entry of fit.more, and renderFitIndicator in the label column. Bars,
 * overflow cells and day cells all take their horizontal position from DayMetrics.offsetOf for an
 * epoch day. Expansion state lives in the view model: isExpanded is read while laying out, and
 * clicks on the indicator or an overflow cell call toggleExpanded.
 */
package calendar.agenda

import androidx.compose.runtime.currentComposer
import app.theme.ColorTokens
import app.theme.Typography
import java.time.ZoneId
import java.util.Locale
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import me.galvoza.calendar.R
import me.galvoza.calendar.core.DayLayout
import me.galvoza.calendar.core.OtherZone
import app.calendar.sync.CalendarViewModel
import app.calendar.PlainText
import app.ui.common.LocalEventDateFormatter
import app.calendar.scaledDp

object CalendarContent {
    /**
     * Draws one bar as a clickable rounded box in its lane, wide enough to cover every day from
     * bar.first to bar.last; tapping it opens the item through the view model.
     */
    @Composable
    internal fun renderBarItem(
        viewModel: CalendarViewModel,
        state: DayMetrics,
        bar: DayLayout.Bar,
        lane: Int,
        dayWidth: Float,
        rowHeight: Float
    ) {
        val baseDate = bar.first.toEpochDay()
        val backgroundColor = ColorTokens.parseColorFor(bar.item.color, currentComposer)
        // The day span is inclusive: a bar from epoch day 100 to 102 covers 3 days, so at dayWidth
        // 40 it is 120 dp wide.
        val actualWidthDays = (bar.last.toEpochDay() - baseDate + 1L).toInt()
        val actualEventWidthDp = dayWidth * actualWidthDays

        // Bars under 70 dp get smaller type, 3 dp padding and hard clipping instead of an
        // ellipsis; a one-day bar at dayWidth 60 is narrow, while a two-day bar at 40 (80 dp) is
        // not.
        val narrowColumns = actualEventWidthDp < 70f

        val eventTitle = LocalEventDateFormatter.current.formatTitle(bar.item)
        // This formatted string becomes the box's content description, and the visible Text clears
        // its own semantics, so the title is announced only once.
        val title = stringResource(R.string.calendar_event_title_fmt, eventTitle)
        Box(
            modifier = Modifier
                // Places the bar at its first day and in its lane.
                .offset { IntOffset(state.offsetOf(baseDate), (lane * rowHeight).dp.roundToPx()) }
                .wrapContentWidth(Alignment.Start, unbounded = true)
                .width(actualEventWidthDp.dp)
                .height(rowHeight.dp)
                .padding(1.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(backgroundColor)
                .clickable(role = Role.Button) {
                    viewModel.openItem(bar.item)
                }
                .semantics { contentDescription = title },
            contentAlignment = Alignment.CenterStart
        ) {
            // The title is shifted by state.titleOffset for the bar's first day, so it can sit
            // away from the box's left edge; with softWrap off and one line it stays within the
            // single lane row.
            Text(
                text = eventTitle,
                modifier = Modifier
                    .offset { IntOffset(state.titleOffset(baseDate), 0) }
                    .padding(
                        horizontal = if (narrowColumns) 3.dp else 8.dp
                    )
                    .clearAndSetSemantics { },
                color = ColorTokens.ensureAccent(backgroundColor),
                overflow = if (narrowColumns) TextOverflow.Clip else TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = if (narrowColumns) Typography.labelMedium
                else Typography.bodySmall.copy(fontWeight = FontWeight.Medium)
            )
        }
    }

    /**
     * Also used, through scaledDp, as the lane row height in renderWeekRow.
     */
    val iconSize = 26.dp

    /**
     * Fills the label column beside the bars with a text label. Only when fit.crowded is the whole
     * column a button that toggles expansion, with an up arrow shown while expanded and a down
     * arrow otherwise.
     */
    @Composable
    @JvmStatic
    @JvmName("renderFitIndicator")
    internal fun renderFitIndicator(
        viewModel: CalendarViewModel,
        fit: DayLayout.Fit,
        columnWidth: Float,
    ) {
        // A layout that is not crowded gets the plain Modifier, so the column is neither clickable
        // nor announced as a button.
        val toggleModifier = if (fit.crowded) {
            val description = stringResource(
                if (viewModel.isExpanded()) R.string.cd_calendar_expand_row
                else R.string.cd_calendar_collapse_row
            )
            Modifier.clickable(onClickLabel = description, role = Role.Button) {
                viewModel.toggleExpanded()
            }
        } else {
            Modifier
        }
        Column(
            modifier = Modifier
                .width(columnWidth.dp)
                .fillMaxHeight()
                .then(toggleModifier)
                .padding(top = 3.dp, end = 5.dp),
            horizontalAlignment = Alignment.End
        ) {
            PlainText(stringResource(2131820618), Typography.labelMedium, ColorTokens.current.onSurfaceVariant)
            if (fit.crowded) {
                // The arrow has no content description because the column's click label already
                // carries the meaning.
                Icon(
                    imageVector = if (viewModel.isExpanded()) Icons.Rounded.KeyboardArrowUp
                    else Icons.Rounded.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ColorTokens.current.accent,
                )
            }
        }
    }

    /**
     * Filters the bars, fits them into lanes, sizes the row, and then draws the bars and overflow
     * cells in a vertically scrollable box to the right of the indicator.
     */
    @Composable
    @JvmStatic
    fun renderWeekRow(
        viewModel: CalendarViewModel,
        state: DayMetrics,
        labelWidth: Float,
        dayWidth: Float,
        maxHeight: Float
    ) {
        // today is the first shown day taken from state.firstDay, not necessarily the current
        // date.
        val dayCount = viewModel.dayCount.toLong()
        val today = LocalDate.ofEpochDay(state.firstDay.longValue)

        val barList = viewModel.bars.value
        // Only bars close to the shown days take part in the layout.
        val visibleBars = remember(barList, today, dayCount) {
            // Keeps bars that end no earlier than dayCount+3 days before the first day and start
            // no later than 2*dayCount+3 days after it; with dayCount 7 and first day D, the
            // window is D−10 to D+17.
            viewModel.bars.value.filter { bar ->
                bar.last >= today.minusDays(dayCount + 3) &&
                    bar.first <= today.plusDays(2 * dayCount + 3)
            }
        }
        val expanded = viewModel.isExpanded()
        // The fit is recomputed only when the filtered bars, the first day, the day count or the
        // expansion state change.
        val fit = remember(visibleBars, today, dayCount, expanded) {
            DayLayout.fit(visibleBars, today, dayCount, viewModel.isExpanded())
        }
        val rowHeight = scaledDp(iconSize)
        // The lanes take at most maxHeight, but at least three rows of room.
        val barsHeight = if (fit.rows == 0) {
            0.dp
        } else {
            // Worked case with rowHeight 26 and maxHeight 50: 5 rows give min(130, max(50, 78)) +
            // 6 = 84 dp, while 2 rows give 52 + 6 = 58 dp.
            minOf(fit.rows * rowHeight, maxOf(maxHeight.dp, 3 * rowHeight)) + 6.dp
        }

        // animateContentSize animates height changes as rows appear or expansion changes, and
        // clipToBounds hides whatever lies beyond barsHeight.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize()
                .height(barsHeight)
                .clipToBounds()
        ) {
            renderFitIndicator(viewModel, fit, labelWidth)
            // Scrolling is enabled only when the full lane height exceeds the capped height; in
            // the 5-row case above, 136 dp exceeds 84 dp, so the box scrolls.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clipToBounds()
                    .verticalScroll(
                        rememberScrollState(),
                        enabled = fit.rows * rowHeight + 6.dp > barsHeight
                    )
            ) {
                // Offsets do not change measured size, so this Spacer alone sets the scrollable
                // content height: the lanes plus 6 dp, and never less than one row.
                Spacer(Modifier.height(maxOf(fit.rows, 1) * rowHeight + 6.dp))
                // fit.lanes is indexed by position in visibleBars, so it must match the exact list
                // passed to DayLayout.fit; a bar with a null lane is not drawn.
                visibleBars.forEachIndexed { index, bar ->
                    val lane = fit.lanes[index]
                    if (lane != null) {
                        // Keying by item id keeps each bar's composition attached to its item when
                        // the filtered list shifts.
                        key(bar.item.id) {
                            renderBarItem(
                                viewModel = viewModel,
                                state = state,
                                bar = bar,
                                lane = lane,
                                dayWidth = dayWidth,
                                rowHeight = rowHeight.value
                            )
                        }
                    }
                }
                // Each (day, count) pair gets a one-row cell at row index fit.rows, just below the
                // last lane, in that day's column.
                fit.more.forEach { (day, count) ->
                    key(day) {
                        // count serves both as the plural quantity and as the format argument.
                        val description = pluralStringResource(2131689478, count, count)
                        Box(
                            modifier = Modifier
                                // Places the cell below the shown lanes.
                                .offset {
                                    IntOffset(
                                        state.offsetOf(day.toEpochDay()),
                                        (fit.rows * rowHeight).roundToPx()
                                    )
                                }
                                .width(dayWidth.dp)
                                .height(rowHeight)
                                .padding(1.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .clickable(
                                    onClickLabel = stringResource(R.string.cd_calendar_collapse_row),
                                    role = Role.Button
                                ) {
                                    // Tapping an overflow cell toggles expansion, the same as the
                                    // crowded indicator.
                                    viewModel.toggleExpanded()
                                }
                                .semantics { contentDescription = description },
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // Days narrower than 70 dp show the short form, such as "4+" for a
                            // count of 4; wider days use a plural string resource.
                            val label = if (dayWidth < 70f) "$count+"
                            else pluralStringResource(2131689492, count, count)
                            PlainText(
                                label,
                                Typography.labelMedium,
                                ColorTokens.current.onSurfaceVariant,
                                Modifier
                                    .padding(horizontal = if (dayWidth < 70f) 3.dp else 8.dp)
                                    .clearAndSetSemantics { }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits two children in order, the day name and then the number in a circle; DayHeaderLayout
     * depends on that order. The selected date gets an accent name and an accent-filled circle
     * with a white number.
     */
    @Composable
    fun renderDayHeader(date: LocalDate, selectedDate: LocalDate, compact: Boolean) {
        val formatter = LocalEventDateFormatter.current
        val isSelected = date == selectedDate
        val dayOfWeek = date.dayOfWeek
        val dayName = if (compact)
            formatter.dayNameShort(dayOfWeek)
        else
            formatter.dayName(dayOfWeek)
        val nameStyle = if (compact) Typography.bodySmall
        else Typography.bodySmall.copy(fontSize = 14.sp)
        val nameColor = if (isSelected) ColorTokens.current.accent else ColorTokens.current.onSurfaceVariant

        Text(text = dayName, color = nameColor, maxLines = 1, style = nameStyle)
        Box(
            modifier = Modifier
                .size(scaledDp(26.dp))
                .background(
                    if (isSelected) ColorTokens.current.accent else Color.Transparent,
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = date.dayOfMonth.toString(),
                color = if (isSelected) Color.White else ColorTokens.current.onSurface,
                maxLines = 1,
                style = if (compact) Typography.titleLarge.copy(fontSize = 14.sp) else Typography.titleLarge
            )
        }
    }

    /**
     * Draws the header row: zone labels fill the label column, and the day area places one header
     * per date. The row is 50 dp tall when compact and 38 dp otherwise, both scaled.
     */
    @Composable
    @JvmStatic
    fun renderTimeZones(
        viewModel: CalendarViewModel,
        state: DayMetrics,
        days: List<LocalDate>,
        labelWidth: Float,
        dayWidth: Float,
        zones: List<OtherZone>,
    ) {
        val manyDays = viewModel.dayCount.toLong() > 3
        // Compact only when more than 3 days are shown and each is narrower than 46 scaled dp; 7
        // days at 40 dp are compact, 3 days at 40 dp are not.
        val compact = manyDays && dayWidth.dp < scaledDp(46.dp)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(scaledDp(if (compact) 50.dp else 38.dp))
        ) {
            Row(
                modifier = Modifier
                    .width(labelWidth.dp)
                    .fillMaxHeight()
                    .padding(bottom = 2.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // Reversing puts the last zone in the list first in the row. A zone without a
                // label falls back to its short display name in the default locale.
                zones.reversed().forEach { timezone ->
                    val tzName = timezone.label ?: ZoneId.of(timezone.zone).getDisplayName(java.time.format.TextStyle.SHORT, Locale.getDefault())
                    Text(
                        text = tzName,
                        modifier = Modifier
                            .width(scaledDp(HourLabelWidth))
                            .padding(end = 4.dp),
                        color = ColorTokens.current.onSurfaceVariant,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = Typography.labelMedium
                    )
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clipToBounds()
            ) {
                // Each header is keyed by its date and placed at that date's offset by
                // renderDayCell.
                days.forEach { date ->
                    key(date) {
                        renderDayCell(state, date, dayWidth) {
                            DayHeaderLayout(compact) {
                                renderDayHeader(date, viewModel.selectedDate, compact)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays a day header's name and number out: stacked when [compact], else side by side, the
     * number kept whole and the name given the width left.
     */
    @Composable
    private fun DayHeaderLayout(compact: Boolean, content: @Composable () -> Unit) {
        // Compact headers stack the name above the number, centered in the cell.
        if (compact) {
            Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) { content() }
            return
        }
        // Destructuring takes the first two children as name and number, matching the order
        // renderDayHeader emits them in.
        Layout(content, Modifier.fillMaxSize()) { (name, number), constraints ->
            val circle = number.measure(Constraints())
            val gap = 6.dp.roundToPx()
            // The number is measured first without limits, and the name gets whatever width is
            // left: with maxWidth 100 px, a 26 px circle and a 6 px gap, the name may take up to
            // 68 px, and never less than 0.
            val label = name.measure(Constraints(maxWidth = (constraints.maxWidth - circle.width - gap).coerceAtLeast(0)))
            layout(constraints.maxWidth, constraints.maxHeight) {
                label.place(0, (constraints.maxHeight - label.height) / 2)
                // The circle sits just after the name's measured width plus the gap, and both are
                // centered vertically.
                circle.place(label.width + gap, (constraints.maxHeight - circle.height) / 2)
            }
        }
    }

    /**
     * Wraps content in a box one day wide, shifted horizontally by state.offsetOf for the day's
     * epoch day; the box's height follows its content.
     */
    @Composable
    fun renderDayCell(
        state: DayMetrics,
        day: LocalDate,
        dayWidth: Float,
        content: @Composable (() -> Unit)
    ) {
        val key = day.toEpochDay()
        Box(
            modifier = Modifier
                .offset { IntOffset(state.offsetOf(key), 0) }
                .width(dayWidth.dp)
        ) {
            content()
        }
    }
}
