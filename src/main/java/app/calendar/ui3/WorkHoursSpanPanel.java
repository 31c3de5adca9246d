/*
 * Callback that redraws CalendarSettingsKt.DayRow with a captured time string, work-hours span,
 * selection flag and time-change callback. Both values of $r8$classId make the same call.
 */
package app.calendar.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.WorkHours;

public final class WorkHoursSpanPanel implements Function2 {
    public final int $r8$classId;
    public final String $time;
    public final WorkHours.Span $span;
    public final boolean $allSelected;
    public final Function1 $onTimeChange;
    public final int $$changed;

    /**
     * The fifth argument is the change mask and the sixth is the id.
     */
    public WorkHoursSpanPanel(String str, WorkHours.Span span, boolean z, Function1 function1, int i, int i2) {
        this.$r8$classId = i2;
        this.$time = str;
        this.$span = span;
        this.$allSelected = z;
        this.$onTimeChange = function1;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch ($r8$classId) {
            case 0: {
                T.p_2 composer = (T.p_2) obj;
                ((Integer) obj2).intValue();
                // The lowest bit of $$changed is set before T.q_2.U, so a mask of 2 arrives as 3.
                // The Integer argument of invoke is only unboxed.
                int argIndex = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.DayRow(this.$time, this.$span, this.$allSelected, this.$onTimeChange, composer, argIndex);
                return Unit.INSTANCE;
            }
            default: {
                T.p_2 composer2 = (T.p_2) obj;
                ((Integer) obj2).intValue();
                int argIndex2 = T.q_2.U(this.$$changed | 1);
                CalendarSettingsKt.DayRow(this.$time, this.$span, this.$allSelected, this.$onTimeChange, composer2, argIndex2);
                return Unit.INSTANCE;
            }
        }
    }
}
