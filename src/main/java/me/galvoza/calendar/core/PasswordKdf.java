package me.galvoza.calendar.core;

import enums.Entries;

import support.KeyEvents;

/**
 * Two versions, V1 before V2; values() and entries keep this order.
 */
public enum PasswordKdf {
    V1,
    V2,
    ;

    private static final Entries entries = KeyEvents.entriesOf(values());
}
