package app.calendar.ui

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** The month-grid widget's host receiver (res/xml/widget_grid_info.xml). */
class GridWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GridWidget()
}

/** The events-list widget's host receiver (res/xml/widget_list_info.xml). */
class ListWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ListWidget()
}

/** The month grid, with the coming events beside it when wide enough. */
class GridWidget : CalendarWidget(0)

/** The coming events. */
class ListWidget : CalendarWidget(1)
