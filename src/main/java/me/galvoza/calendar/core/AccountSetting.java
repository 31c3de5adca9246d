package me.galvoza.calendar.core;

import enums.Entries;

import support.KeyEvents;

/**
 * values() and the entries list keep the constants in this order.
 */
public enum AccountSetting {
    HOURS,
    ZONES,
    ORDER,
    CLOCK,
    ZONE,
    ;

    private static final Entries entries = KeyEvents.entriesOf(values());
}
