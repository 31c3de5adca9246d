package me.galvoza.calendar.core

import E3.r_2

/** An opened event: its wire record, its JSON and its parsed data. */
class OpenedEvent(
    val wire: WireEvent,
    val json: r_2,
    val data: EventData,
)
