/*
 * Turns a row span into a rendered item by passing the held events, timestamp, today's date and a
 * height-derived flag to AlertSizeModifier.renderItem.
 */
package app.calendar.ui

import app.calendar.AlertSizeModifier
import java.time.LocalDate
import me.galvoza.calendar.widgets.WidgetEvent

private class WidgetRenderer(
    private val widgets: List<WidgetEvent>,
    private val timestamp: Long,
    private val height: Float,
) : (Int) -> Any? {
    override fun invoke(rowSpan: Int): Any? {
        val today = LocalDate.now()
        // Strict comparison: 180f gives false, 181f gives true.
        val innerHeight = height > 180f
        return AlertSizeModifier.renderItem(
            widgets,
            rowSpan,
            2,
            timestamp,
            today,
            true,
            true,
            innerHeight,
        )
    }
}
