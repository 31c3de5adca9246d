/*
 * Holds the arguments for one of two screen functions and replays them with the composer argument
 * on each j call. The constructor chosen fixes variant and what each shared field holds. Variant 1
 * comes from the Instant constructor and feeds EventEditorKt2.showDateTimeRow. Variant 0 comes
 * from the List constructor and feeds ComposeWidgetsKt.showAccountPicker. Both set bit 1 on the
 * stored flags before T.q_2.U and return N3.k_2.a.
 */
package app.recovery;

import app.calendar.ui3.EventEditorKt2;
import app.ui.common.ComposeWidgetsKt;
import java.io.Serializable;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

public final class ScheduleContent implements c4.e_2 {
    public final int variant;
    public final String $title;
    /**
     * Holds the Instant for variant 1 or the List for variant 0; j casts it back according to
     * variant.
     */
    public final Object $value;
    /**
     * Holds the ZoneId for variant 1 or the primary-column String for variant 0, so it is typed
     * Serializable, which both satisfy.
     */
    public final Serializable $primaryColumn;
    public final boolean $showSeconds;
    /**
     * Holds the DayOfWeek for variant 1 or the onDismiss callback for variant 0.
     */
    public final Object $week;
    public final c4.c_2 $onSave;
    public final int $updateChangedFlags;

    public ScheduleContent(String title, Instant instant, ZoneId zoneId, boolean showSeconds, DayOfWeek dayOfWeek, c4.c_2 onSave, int updateChangedFlags) {
        this.variant = 1;
        this.$title = title;
        this.$value = instant;
        this.$primaryColumn = zoneId;
        this.$showSeconds = showSeconds;
        this.$week = dayOfWeek;
        this.$onSave = onSave;
        this.$updateChangedFlags = updateChangedFlags;
    }

    public ScheduleContent(List list, boolean showSeconds, String title, String primaryColumn, c4.c_2 onSave, c4.a_2 onDismiss, int updateChangedFlags) {
        // Sets variant 0 so j casts $value to List, $primaryColumn to String and $week to c4.a_2.
        this.variant = 0;
        this.$value = list;
        this.$showSeconds = showSeconds;
        this.$title = title;
        this.$primaryColumn = primaryColumn;
        this.$onSave = onSave;
        this.$week = onDismiss;
        this.$updateChangedFlags = updateChangedFlags;
    }

    @Override
    public final Object j(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                // The casts only hold because variant came from the matching constructor; a wrong
                // variant would throw ClassCastException here.
                ComposeWidgetsKt.showAccountPicker((List) this.$value, this.$showSeconds, this.$title, (String) this.$primaryColumn, this.$onSave, (c4.a_2) this.$week, composer, updatedFlags);
                return N3.k_2.a;
            }
            default: {
                T.p_2 composer = (T.p_2) composerArg;
                ((Integer) flagsArg).intValue();
                int updatedFlags = T.q_2.U(this.$updateChangedFlags | 1);
                EventEditorKt2.showDateTimeRow(this.$title, (Instant) this.$value, (ZoneId) this.$primaryColumn, this.$showSeconds, (DayOfWeek) this.$week, this.$onSave, composer, updatedFlags);
                return N3.k_2.a;
            }
        }
    }
}
