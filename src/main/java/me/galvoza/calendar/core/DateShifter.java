package me.galvoza.calendar.core;

import kotlin.jvm.functions.Function1;

import java.time.LocalDateTime;

public final class DateShifter implements Function1 {
    public final int kind;
    public final LocalDateTime start;
    public final int step;

    public DateShifter(final LocalDateTime start, final int step, final int kind) {
        this.kind = kind;
        this.start = start;
        this.step = step;
    }

    /**
     * Kind 0 steps in weeks, any other kind in days; step 2 and count 3 give start plus 6 weeks.
     */
    @Override
    public final Object invoke(final Object value) {
        LocalDateTime start = this.start;
        int step = this.step;
        int kind = this.kind;
        int count = ((Integer) value).intValue();
        switch (kind) {
            case 0: {
                Recurrence recurrence = Recurrence.INSTANCE;
                // Multiplied as long so large counts cannot overflow int.
                return start.plusWeeks((long) step * (long) count);
            }
            default: {
                Recurrence recurrence = Recurrence.INSTANCE;
                return start.plusDays((long) step * (long) count);
            }
        }
    }
}
