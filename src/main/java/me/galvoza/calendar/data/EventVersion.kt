/*
 * Gson-mapped record pairing an event id and calendar id with its updated_at string.
 */
package me.galvoza.calendar.data

import com.google.gson.annotations.SerializedName

class EventVersion(
    @SerializedName("event_id") private val eventId: String,
    @SerializedName("calendar_id") private val calendarId: String,
    @SerializedName("updated_at") private val updatedAt: String,
)
