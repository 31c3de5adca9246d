package me.galvoza.calendar.data;

/**
 * Empty holder class with no fields or methods.
 */
public final class RemindersKt {}
