package app.calendar.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import app.calendar.EventDateFormatter
import me.galvoza.calendar.R
import me.galvoza.calendar.widgets.WidgetEvent
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

// The widgets' Glance content. CalendarWidget(0) shows GridWidgetContent, CalendarWidget(1)
// EventsWidgetBody; both re-read the store when WidgetStore.refreshCounter moves and show the
// locked state while signed out.

@Composable
internal fun GridWidgetContent(context: Context, formatter: EventDateFormatter, firstDayOfWeek: DayOfWeek) {
    val refresh by WidgetStore.refreshCounter.collectAsState()
    val signedOut = remember(refresh) { WidgetStore.isSignedOut(context) }
    // A signed-out user gets a null list and no widgets are loaded.
    val widgets = remember(refresh) { if (signedOut) null else WidgetStore.loadWidgets(context) }
    // A day shared by several events is kept once; each event covers at most 42 days.
    val eventDays = remember(widgets) {
        widgets.orEmpty().flatMap { event ->
            generateSequence(event.firstDay()) { it.plusDays(1) }.takeWhile { it <= event.lastDay() }.take(42).toList()
        }.toSet()
    }
    CalendarWidgetBody(signedOut, formatter, widgets, eventDays, firstDayOfWeek)
}

/** Signed out: the locked state. Narrower than 290dp or without events: the month grid alone. */
@Composable
internal fun CalendarWidgetBody(
    signedOut: Boolean,
    formatter: EventDateFormatter,
    widgets: List<WidgetEvent>?,
    eventDays: Set<LocalDate>,
    firstDayOfWeek: DayOfWeek,
) {
    WidgetFrame {
        if (signedOut) {
            LockedState(formatter)
        } else if (LocalSize.current.width < 290.dp || widgets.isNullOrEmpty()) {
            MonthGrid(eventDays, firstDayOfWeek, formatter, GlanceModifier.fillMaxSize())
        } else {
            Row(GlanceModifier.fillMaxSize()) {
                MonthGrid(eventDays, firstDayOfWeek, formatter, GlanceModifier.defaultWeight())
                Spacer(GlanceModifier.width(8.dp))
                EventList(widgets, formatter, GlanceModifier.defaultWeight())
            }
        }
    }
}

@Composable
internal fun EventsWidgetBody(context: Context, formatter: EventDateFormatter) {
    val refresh by WidgetStore.refreshCounter.collectAsState()
    val signedOut = remember(refresh) { WidgetStore.isSignedOut(context) }
    val widgets = remember(refresh) { if (signedOut) null else WidgetStore.loadWidgets(context) }
    WidgetFrame {
        // Null means signed out, not an empty widget list.
        if (widgets == null) {
            LockedState(formatter)
        } else {
            Text(
                context.getString(R.string.widget_title),
                style = WidgetTheme.textStyle(WidgetTheme.titleText, WidgetTheme.textSize(15), 700),
                modifier = GlanceModifier.padding(bottom = 6.dp),
            )
            EventList(widgets, formatter, GlanceModifier.fillMaxSize())
        }
    }
}

@Composable
private fun WidgetFrame(content: @Composable () -> Unit) {
    Column(
        GlanceModifier.fillMaxSize().background(WidgetTheme.surfaceColor).cornerRadius(16.dp).padding(12.dp),
    ) {
        content()
    }
}

/** Today's date and the sign-in prompt; no events are shown while signed out. */
@Composable
private fun LockedState(formatter: EventDateFormatter) {
    val context = androidx.glance.LocalContext.current
    Column(GlanceModifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalAlignment = Alignment.CenterVertically) {
        Text(
            formatter.formatWithPattern("EEEEdMMMM", LocalDate.now()),
            style = WidgetTheme.textStyle(WidgetTheme.titleText, WidgetTheme.textSize(17), 700),
        )
        Text(
            context.getString(R.string.sign_in),
            style = WidgetTheme.textStyle(WidgetTheme.mutedText, WidgetTheme.textSize(13), 500),
        )
    }
}

/** This month's weeks from [firstDayOfWeek], today highlighted, a marker under each day with events. */
@Composable
private fun MonthGrid(eventDays: Set<LocalDate>, firstDayOfWeek: DayOfWeek, formatter: EventDateFormatter, modifier: GlanceModifier) {
    val today = LocalDate.now()
    val month = YearMonth.from(today)
    val first = month.atDay(1)
    val start = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
    Column(modifier) {
        Text(
            formatter.formatMonthTitle(month),
            style = WidgetTheme.textStyle(WidgetTheme.titleText, WidgetTheme.textSize(15), 700),
            modifier = GlanceModifier.padding(bottom = 4.dp),
        )
        Row(GlanceModifier.fillMaxWidth()) {
            for (i in 0 until 7) {
                Text(
                    formatter.dayNameNarrow(firstDayOfWeek.plus(i.toLong())),
                    style = WidgetTheme.textStyle(WidgetTheme.mutedText, WidgetTheme.textSize(10), 500)
                        .copy(textAlign = TextAlign.Center),
                    modifier = GlanceModifier.defaultWeight(),
                )
            }
        }
        // Six weeks cover every month.
        for (week in 0 until 6) {
            Row(GlanceModifier.fillMaxWidth()) {
                for (i in 0 until 7) {
                    val day = start.plusDays((week * 7 + i).toLong())
                    Column(GlanceModifier.defaultWeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                        DayNumber(day, day == today, day.month == month.month)
                        // The marker is only tinted for days with events that are not highlighted.
                        val marker = GlanceModifier.size(3.dp).cornerRadius(2.dp)
                        Box(if (day in eventDays && day != today) marker.background(WidgetTheme.secondaryColor) else marker) {}
                    }
                }
            }
        }
    }
}

/** Today's number sits white on a primary circle; days of other months are muted. */
@Composable
private fun DayNumber(date: LocalDate, highlighted: Boolean, inMonth: Boolean) {
    val color = if (highlighted) WidgetTheme.transparentColor else if (inMonth) WidgetTheme.onSurfaceColor else WidgetTheme.mutedText
    Box(
        if (highlighted) GlanceModifier.size(20.dp).cornerRadius(10.dp).background(WidgetTheme.secondaryColor) else GlanceModifier.size(20.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            date.dayOfMonth.toString(),
            style = WidgetTheme.textStyle(color, WidgetTheme.textSize(11), if (highlighted) 700 else 500),
        )
    }
}

/** Events not yet ended, soonest first, all-day before timed at the same start. */
@Composable
private fun EventList(widgets: List<WidgetEvent>, formatter: EventDateFormatter, modifier: GlanceModifier) {
    val context = androidx.glance.LocalContext.current
    val now = System.currentTimeMillis()
    val upcoming = widgets.filter { it.endMs > now }.sortedWith(WidgetEventComparator(0).thenComparing(WidgetEventComparator(1)))
    if (upcoming.isEmpty()) {
        Text(
            context.getString(R.string.v4_agenda_empty),
            style = WidgetTheme.textStyle(WidgetTheme.mutedText, WidgetTheme.textSize(13), 400),
            modifier = modifier,
        )
        return
    }
    LazyColumn(modifier) {
        items(upcoming) { event ->
            Row(GlanceModifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                // The day stands where EventContent puts its second label, after the time.
                EventContent(event, formatter, event.allDay, context, formatter.formatWithPattern("EEEdMMM", event.firstDay()), true)(this)
            }
        }
    }
}

private fun WidgetEvent.firstDay(): LocalDate = Instant.ofEpochMilli(startMs).atZone(ZoneId.systemDefault()).toLocalDate()

// The end is exclusive: an event that ends at midnight does not cover the next day.
private fun WidgetEvent.lastDay(): LocalDate =
    Instant.ofEpochMilli(maxOf(startMs, endMs - 1)).atZone(ZoneId.systemDefault()).toLocalDate()
