package me.galvoza.calendar.core;

import kotlin.jvm.functions.Function1;

import java.time.LocalDateTime;

public final class DateRule implements Function1 {
    public final int kind;
    public final LocalDateTime start;

    public DateRule(final LocalDateTime start, final int kind) {
        this.kind = kind;
        this.start = start;
    }

    @Override
    public final Object invoke(final Object value) {
        LocalDateTime start = this.start;
        switch (kind) {
            case 0: {
                var recurrence = Recurrence.INSTANCE;
                // Day numbers are 1-based: 1 gives start itself, 3 gives start plus two days.
                return start.plusDays(((Integer) value).intValue() - 1);
            }
            default: {
                var recurrence = Recurrence.INSTANCE;
                // True when value equals start or is later.
                return !((LocalDateTime) value).isBefore(start);
            }
        }
    }
}
