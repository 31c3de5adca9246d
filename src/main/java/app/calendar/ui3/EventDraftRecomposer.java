/*
 * Callback that redraws EventEditorKt2.showEventDetails with a captured draft, day, list and
 * Function1. Both values of $r8$classId lead to the same call, so the id does not change the
 * output.
 */
package app.calendar.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.time.DayOfWeek;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.EventDraft;

public final class EventDraftRecomposer implements Function2 {
    public final int $r8$classId;
    public final EventDraft $modalState;
    public final DayOfWeek $day;
    /**
     * Typed as Object but set only from the List constructor argument, so the cast back to List in
     * invoke holds.
     */
    public final Object $host;
    public final Function1 $viewModel;
    public final int $$changed;


    /**
     * The fifth argument is the change mask and the sixth is the id.
     */
    public EventDraftRecomposer(EventDraft eventDraft, DayOfWeek dayOfWeek, List list, Function1 function1, int i, int i2) {
        this.$r8$classId = i2;
        this.$modalState = eventDraft;
        this.$day = dayOfWeek;
        this.$host = list;
        this.$viewModel = function1;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The lowest bit of $$changed is set before
                // RecomposeScopeImplKt.updateChangedFlags, so a mask of 0 arrives as 1; the
                // Integer argument is only unboxed.
                EventEditorKt2.showEventDetails(this.$modalState, this.$day, (List) this.$host, this.$viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                EventEditorKt2.showEventDetails(this.$modalState, this.$day, (List) this.$host, this.$viewModel, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
