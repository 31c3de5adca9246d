package me.galvoza.calendar.core;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Two versions, V1 before V2; values() and entries keep this order.
 */
public enum PasswordKdf {
    V1,
    V2,
    ;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
