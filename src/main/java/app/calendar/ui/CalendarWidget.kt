package app.calendar.ui

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import me.galvoza.calendar.data.AppSettings
import app.calendar.EventDateFormatter

/**
 * Variant 0 provides the calendar grid content, and every other variant provides the events list
 * body. Each variant is its own class (GridWidget, ListWidget), since Glance finds a widget's
 * placed instances by its class.
 */
open class CalendarWidget private constructor() : GlanceAppWidget() {
    // Selects which widget content this instance provides.
    @JvmField
    var variant: Int = 0

    constructor(variant: Int) : this() {
        this.variant = variant
    }

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        when (variant) {
            0 -> {
                // The first day of the week is read once per content build, so a settings change
                // shows up on the next build.
                val firstDayOfWeek = AppSettings(context).firstDayOfWeek
                val formatter = EventDateFormatter(context)
                provideContent { GridWidgetContent(context, formatter, firstDayOfWeek) }
            }

            else -> {
                val formatter = EventDateFormatter(context)
                provideContent { EventsWidgetBody(context, formatter) }
            }
        }
    }
}
