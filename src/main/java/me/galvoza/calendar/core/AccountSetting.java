package me.galvoza.calendar.core;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
