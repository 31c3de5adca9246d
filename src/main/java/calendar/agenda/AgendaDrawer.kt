/*
 * Draws one day's timed events as cards placed at absolute offsets on an hour grid. DayColumn gets
 * placements from DayLayout.layoutDay and paints shaded minute ranges and hour lines behind them.
 * It then splits the placements with isGrouped: clusters whose lanes would be too narrow become
 * one OverlapGroup card, and the rest become single EventCards. EventCard derives its type size,
 * line budget, fill and borders from slot width, card height and the item's response or to-do
 * state, and merges everything into one accessibility description. Every vertical offset is
 * minutes / 60 * hourHeightPx + TopOffset.
 */
@file:JvmName("AgendaDrawer")

package calendar.agenda

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.runtime.currentComposer
import app.ui.common.LocalEventDateFormatter
import app.theme.ColorTokens
import app.theme.Typography
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.DayLayout
import java.time.LocalDate

/** Width reserved on the left for the hour‑label gutter. */
val TimeLabelWidth = 44.dp

/** Top inset above the first hour of the grid. */
val TopOffset = 10.dp

/** Slot width below which overlapping events collapse into one group card. */
val NarrowWidthThreshold = 34.dp

/**
 * An absolutely‑positioned, full‑height column that lays out one day’s timed
 * events on a grid (`hourHeightPx` per hour).
 *
 * Absolute placement lets an event’s height be driven by its duration, so
 * each card is as tall as the minutes it spans. Overlapping events whose
 * lanes would be too narrow are drawn as a single group card.
 */
@Composable
@JvmName("DayColumn")
internal fun DayColumn(
    day: LocalDate,
    items: List<AgendaItem>,
    widthDp: Dp,
    hourHeightPx: Dp,
    highlightedId: String?,
    outside: List<IntRange>,
    openDay: (List<DayLayout.Placed>) -> Unit,
    open: (AgendaItem) -> Unit
) {
    val outline = ColorTokens.current.outline
    // The shading is slightly stronger in dark theme, at 0.1 alpha against 0.07.
    val tint = outline.copy(alpha = if (ColorTokens.current.isDark) 0.1f else 0.07f)
    val lineColor = ColorTokens.current.outline.copy(alpha = 0.55f)
    // Keyed on day and items only, so the placements are computed again only when those change;
    // widthDp is applied later, when cards are positioned.
    val layout = remember(day, items) { DayLayout.layoutDay(items, day) }

    Box(
        Modifier.width(widthDp).fillMaxHeight().drawBehind {
            // Shade the minute ranges outside the day's span, then rule each hour.
            for (range in outside) {
                // With range 0..480 and hourHeightPx 48dp, top = 10dp and bottom = 10 + 8 * 48 =
                // 394dp, so range.last is the bottom edge.
                val top = (TopOffset + range.first / 60f * hourHeightPx).toPx()
                val bottom = (TopOffset + range.last / 60f * hourHeightPx).toPx()
                drawRect(tint, topLeft = Offset(0f, top), size = Size(size.width, bottom - top))
            }
            // The inclusive 0..24 range draws 25 lines, so the end of the last hour is closed too.
            for (hour in 0..24) {
                val y = (TopOffset + hour * hourHeightPx).toPx()
                drawLine(lineColor, Offset(0f, y), Offset(size.width, y))
            }
        }
    ) {
        // Grouping by cluster lets each overlap cluster decide its grouping once.
        val byCluster: Map<Int, List<DayLayout.Placed>> = layout.groupBy { it.cluster }
        for (cluster in byCluster.values) {
            // The grouping decision for the whole cluster comes from its first placement's column
            // count.
            if (!isGrouped(cluster.first(), widthDp)) continue

            // Does this specific lane contain the target?
            val dimAlpha = if (cluster.any { it.item.id == highlightedId }) 0.35f else 1f

            // Tapping a group card passes the whole cluster to openDay, not a single item; the
            // card dims when any member is highlighted.
            OverlapGroup(cluster, widthDp, hourHeightPx, dimAlpha, open = { openDay(cluster) })
        }

        // Placements that fail isGrouped are drawn one by one, each in its own lane.
        for (p in layout.filter { !isGrouped(it, widthDp) }) {
            val gap = 2.dp
            // With widthDp 100dp and 2 columns, slotW = 49dp, column 1 sits at offX = 51dp, and
            // cardW = 47dp.
            val slotW = (widthDp - gap) / p.columns
            // A 15-minute event at 48dp/hour would be 12 - 1 = 11dp, so the 18dp floor keeps it
            // readable; the 1dp gap separates back-to-back cards.
            val cardH = maxOf((p.to - p.from) / 60f * hourHeightPx - 1.dp, 18.dp)
            val item = p.item

            val onOpen = { open(p.item) }
            val offX = p.column * slotW + gap
            // The 0.5dp nudge keeps the card's top edge off the hour rule.
            val offY = p.from / 60f * hourHeightPx + TopOffset + 0.5.dp
            val cardW = maxOf(slotW - gap, 8.dp)

            // Dim the event only if it matches the ID passed in
            val dimAlpha = if (p.item.id == highlightedId) 0.35f else 1f

            // EventCard gets slotW rather than cardW, so its compact and micro thresholds use the
            // lane width.
            EventCard(item, slotW, cardH, onOpen, Modifier.offset(offX, offY).size(cardW, cardH).alpha(dimAlpha))
        }
    }
}

/** Overlapping events in lanes too narrow to show apart, drawn as a single card. */
@Composable
@JvmName("OverlapGroup")
internal fun OverlapGroup(
    cluster: List<DayLayout.Placed>,
    widthDp: Dp,
    hourHeightPx: Dp,
    dimAlpha: Float,
    open: () -> Unit
) {
    val grp = cluster
    val start = grp.minOf { it.from }
    val end = grp.maxOf { it.to }
    // The card spans from the earliest start to the latest end, with a 30dp minimum, so EventCard
    // never treats it as a short card.
    val cardH = maxOf((end - start) / 60f * hourHeightPx - 1.dp, 30.dp)
    // Only the first placement's item is shown; the others are counted in clusterSize.
    val item = grp.first().item
    val innerW = widthDp - 4.dp // align with the single-event left/right padding
    val offX = 2.dp
    val offY = start / 60f * hourHeightPx + TopOffset + 0.5.dp
    // clusterSize is the number of other events, shown as "+N" and in the description.
    EventCard(item, innerW, cardH, open, Modifier.offset(offX, offY).size(innerW, cardH).alpha(dimAlpha), clusterSize = grp.size - 1)
}

/** True when [p] shares its time band with other lanes and its slot would be too narrow. */
internal fun isGrouped(p: DayLayout.Placed, widthDp: Dp): Boolean {
    // With widthDp 100dp and 3 columns, 98 / 3 ≈ 32.7dp < 34dp, so the lane is grouped; with 2
    // columns it is 49dp and not grouped; a single column never groups.
    return p.columns > 1 && (widthDp - 2.dp) / p.columns < NarrowWidthThreshold
}

/** Event-card surface + text. */
@Composable
@JvmName("EventCard")
fun EventCard(
    item: AgendaItem,
    slotW: Dp,
    cardH: Dp,
    open: () -> Unit,
    modifier: Modifier,
    isLaneCard: Boolean = false,
    clusterSize: Int = 0
) {
    val container = ColorTokens.parseColorFor(item.color, currentComposer)
    val formatter = LocalEventDateFormatter.current

    // micro (< 34dp) implies compact (< 90dp).
    val compact = slotW < 90.dp
    val micro = slotW < NarrowWidthThreshold
    val size = if (compact) Typography.labelMedium.copy(lineBreak = LineBreak.Paragraph, hyphens = Hyphens.Auto) else Typography.bodyLarge
    // The line height is converted to dp so the fitLines division stays in one unit.
    val lineHeight = with(LocalDensity.current) { size.lineHeight.toDp() }
    val shortCard = cardH < 30.dp
    val padY = if (shortCard) 1.dp else 3.dp
    val padX = 2.dp
    val insetY = padY * 2
    // How many text lines fit in the card's height.
    val fitLines = maxOf(((cardH - insetY) / lineHeight).toInt(), 1)
    val showTime = !compact && fitLines >= 2

    val needsAction = item.answer == "needs-action"
    val declined = item.answer == "declined"
    val todo = item.todo
    // Both declined events and completed to-dos are struck through and greyed.
    val struck = declined || todo?.completedAt != null
    val titleStyle = if (struck) size.copy(textDecoration = TextDecoration.LineThrough) else size

    val title = formatter.formatTitle(item)
    val time = formatter.formatEventTimes(item)
    val timeLine = if (todo != null) stringResource(2131821199, time) else time
    val pendingLabel = stringResource(2131820983)
    val needsActionText = if (needsAction) pendingLabel else null
    val declinedLabel = stringResource(2131820795)
    val declinedText = if (declined) declinedLabel else null
    val location = item.location?.takeIf { it.isNotBlank() }
    // clusterSize is both the plural quantity and the format argument; the label is used only when
    // clusterSize > 0.
    val moreLabel = pluralStringResource(2131689479, clusterSize, clusterSize)
    // listOfNotNull drops absent parts, so the spoken description holds only the states and fields
    // that apply.
    val description = listOfNotNull(
        needsActionText,
        declinedText,
        title,
        timeLine,
        location,
        if (clusterSize > 0) moreLabel else null
    ).joinToString(", ")

    val shape = RoundedCornerShape(6.dp)
    // Accepted cards get a translucent colour fill, lane cards stronger, to-dos outside lanes at
    // half; a light-theme to-do card gets 0.16 * 0.5 = 0.08. Pending and declined cards get no
    // fill.
    val tint = if (!needsAction && !declined) {
        val base = if (ColorTokens.current.isDark) {
            if (isLaneCard) 0.45f else 0.32f
        } else {
            if (isLaneCard) 0.26f else 0.16f
        }
        container.copy(alpha = base * (if (todo != null && !isLaneCard) 0.5f else 1f))
    } else {
        Color.Transparent
    }

    // clip comes first so the backgrounds and borders follow the rounded shape; the opaque surface
    // sits under the tint so the translucent fill never shows the grid. Pending and declined cards
    // get an outline instead of a fill, at 0.45 alpha when declined.
    val cardModifier = modifier
        .clip(shape)
        .background(ColorTokens.current.surface)
        .background(tint)
        .then(
            if (!needsAction && !declined) Modifier
            else Modifier.border(1.dp, container.copy(alpha = if (declined) 0.45f else 1f), shape)
        )
        .then(if (todo != null) Modifier.border(1.dp, container, shape) else Modifier)
        .clickable(enabled = !isLaneCard, role = Role.Button, onClick = open)
        .semantics(mergeDescendants = true) { contentDescription = description }
        .clickableTodo(item, true)

    Row(cardModifier) {
        val iconSize = if (compact) 14.dp else 17.dp
        if (todo == null) {
            Box(Modifier.fillMaxHeight().width(3.dp).background(container))
        } else if (!micro) {
            TodoRow(
                item,
                null,
                iconSize,
                Modifier.padding(start = if (compact) 0.dp else padX, top = if (shortCard) 0.dp else 1.dp),
                iconSize + insetY
            )
        }

        Column(
            Modifier.fillMaxWidth()
                .padding(start = if (!compact && todo == null) 5.dp else 3.dp, top = padY, end = padX)
        ) {
            val titleColor = if (struck) ColorTokens.current.outline else ColorTokens.current.onSurface
            // With showTime and fitLines 4, the title gets 2 lines; when compact with fitLines 3
            // and a "+N" row, it gets 2, leaving room for the count.
            val maxLines = when {
                micro -> 1
                showTime -> minOf(fitLines - 1, 2)
                compact -> maxOf(fitLines - (if (clusterSize > 0) 1 else 0), 1)
                else -> minOf(fitLines, 2)
            }
            Text(
                title,
                color = titleColor,
                overflow = if (compact) TextOverflow.Clip else TextOverflow.Ellipsis,
                softWrap = !micro && (!compact || fitLines != 1),
                maxLines = maxLines,
                style = titleStyle
            )
            if (clusterSize > 0) {
                Text("+$clusterSize", color = ColorTokens.current.accent, maxLines = 1, style = Typography.labelMedium)
            }
            if (showTime) {
                Text(
                    timeLine,
                    color = ColorTokens.current.outline,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Typography.bodyMedium
                )
            }
        }
    }
}
