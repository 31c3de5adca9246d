package me.galvoza.calendar.core

import com.google.gson.JsonObject

/** An opened event: its wire record, its JSON and its parsed data. */
class OpenedEvent(
    val wire: WireEvent,
    val json: JsonObject,
    val data: EventData,
)
