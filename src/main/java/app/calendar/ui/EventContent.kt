/*
 * Draws one event inside a Glance app widget, either as a two-line text column or as a row with a
 * colour bar or task marker beside that column. The private kind picks the layout and is set only
 * by which public constructor is used: event first gives the row, formatter first gives the
 * column. The row form builds a second EventContent in column mode and invokes it inside its own
 * Column, so both layouts share the same text.
 */
package app.calendar.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.RowScope
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import app.calendar.EventDateFormatter
import app.calendar.util.WidgetParts
import app.theme.ColorTokens
import me.galvoza.calendar.R
import me.galvoza.calendar.widgets.WidgetEvent
import java.time.Instant

class EventContent private constructor(
    private val kind: Int,
    private val event: WidgetEvent,
    private val formatter: EventDateFormatter,
    private val allDay: Boolean,
    private val context: Context,
    private val zoneName: String,
    private val showLocation: Boolean,
) {
    constructor(
        event: WidgetEvent,
        formatter: EventDateFormatter,
        allDay: Boolean,
        context: Context,
        zoneName: String,
        showLocation: Boolean,
    ) : this(1, event, formatter, allDay, context, zoneName, showLocation)

    constructor(
        formatter: EventDateFormatter,
        event: WidgetEvent,
        allDay: Boolean,
        context: Context,
        zoneName: String,
        showLocation: Boolean,
    ) : this(0, event, formatter, allDay, context, zoneName, showLocation)

    /**
     * scope must be the ColumnScope or RowScope that matches kind, or the cast throws.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> (scope as ColumnScope).ColumnBody()
            else -> (scope as RowScope).RowBody()
        }
    }

    @Composable
    private fun ColumnScope.ColumnBody() {
        Text(
            with(formatter) { event.title.orUntitled() },
            style = WidgetTheme.textStyle(WidgetTheme.titleText, WidgetTheme.textSize(13), 700),
            maxLines = 1,
        )
        val zone = zoneName
        // All-day events show only the zone name in the subtitle; timed events also show the start
        // time formatted by formatter.
        val time = if (allDay) {
            context.getString(R.string.time_all_day_subtitle, zone)
        } else {
            val start = Instant.ofEpochMilli(event.startMs)
            context.getString(R.string.time_timed_subtitle, formatter.formatTime(start), zone)
        }
        // Location is kept only when enabled and not blank; listOfNotNull then drops it, so no
        // stray separator is joined.
        val where = event.location?.takeIf { showLocation && it.isNotBlank() }
        Text(
            text = listOfNotNull(time, where).joinToString(" \u00B7 "),
            style = WidgetTheme.textStyle(
                color = if (allDay) WidgetTheme.accentText else WidgetTheme.mutedText,
                fontSize = WidgetTheme.textSize(11),
                weight = 400
            ),
            maxLines = 1,
        )
    }

    @Composable
    private fun RowScope.RowBody() {
        if (event.isTask) {
            WidgetParts.TaskMarker(ColorTokens.parseHexColor(event.color))
        } else {
            // Thin colour bar whose height follows the widget text scale
            val color = ColorTokens.parseHexColor(event.color)
            // The day theme gets the raw event colour and the night theme gets the ensureContrast
            // result for it.
            val nightColor = ColorTokens.ensureContrast(color)
            // Bar height scales with the text: at textScale 1.2 it is 39.6 dp, while the width
            // stays at 4 dp.
            Box(
                modifier = GlanceModifier
                    .width(4.dp)
                    .height((WidgetParts.textScale() * 33).dp)
                    .cornerRadius(2.dp)
                    .background(ColorProvider(day = color, night = nightColor)),
                content = {},
            )
        }
        // Tasks get 6 dp of start padding instead of 8 dp, since they sit beside the marker rather
        // than the bar.
        Column(modifier = GlanceModifier.padding(start = if (event.isTask) 6.dp else 8.dp)) {
            EventContent(formatter, event, allDay, context, zoneName, showLocation)(this)
        }
    }
}
