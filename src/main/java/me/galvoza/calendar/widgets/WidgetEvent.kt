package me.galvoza.calendar.widgets

/**
 * One event as the widgets keep it: WidgetDataSaver stores a JSON list of these under "widgets",
 * WidgetStore.loadWidgets reads it back.
 */
data class WidgetEvent(
    val title: String,
    val location: String?,
    @get:JvmName("getStartTime") val startMs: Long,
    @get:JvmName("getEndTime") val endMs: Long,
    @get:JvmName("isAllDay") val allDay: Boolean,
    val color: String,
    val isTask: Boolean,
)
