/*
 * Glance row lambda for a widget header that places the date title first and an expanding spacer
 * after it. The width test reads the DpSize fixed at construction, not the row scope, so the row
 * changes only when a new instance is built with another size.
 */
package app.calendar.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.WidthModifier
import androidx.glance.unit.Dimension
import app.calendar.EventDateFormatter
import app.recovery.WidgetComposables

/** Widget row content; at 220dp width or more the title grows and an add button is shown. */
class BarRowContent(val state: EventDateFormatter, val size: DpSize) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val boxSize = p1 as RowScope
        val composer = p2 as Composer
        (p3 as Number).toInt()
        val size = this.size
        val width = size.width
        val wideWidth = 220.dp
        // A width of exactly 220dp passes the >= test and gets 38f; 219dp gets 32f.
        val titleSize = if (width >= wideWidth) 38.0f else 32.0f
        WidgetComposables.DateTitle(state, titleSize, composer, 0)
        Spacer(WidthModifier(Dimension.Expand), composer, 0)
        // This repeats the title's width test, so the larger title and the add button always
        // appear together.
        if (size.width >= wideWidth) {
            WidgetComposables.AddEventButton(0, composer)
        }
        return Unit
    }
}
