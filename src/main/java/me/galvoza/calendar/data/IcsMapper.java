package me.galvoza.calendar.data;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;

public final class IcsMapper implements Function1 {
    public final int kind;
    public final Ics ics;

    public IcsMapper(final Ics ics, final int kind) {
        this.kind = kind;
        this.ics = ics;
    }

    @Override
    public final Object invoke(final Object value) {
        Ics ics = this.ics;
        // Kind 0 expects a Pair and encodes id data; any other kind expects a Triple, and a wrong
        // type throws ClassCastException.
        switch (kind) {
            case 0: {
                return Ics.encodeIdData(ics, (Pair) value);
            }
            default: {
                return Ics.encodeCalendarEvent(ics, (Triple) value);
            }
        }
    }
}
