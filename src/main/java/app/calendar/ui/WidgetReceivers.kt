package app.calendar.ui

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** The month-grid widget's host receiver (res/xml/widget_grid_info.xml). */
class GridWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalendarWidget(0)
}

/** The events-list widget's host receiver (res/xml/widget_list_info.xml). */
class ListWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CalendarWidget(1)
}
