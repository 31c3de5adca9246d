/*
 * Callback that redraws EventEditorKt2.showEventEditor with a captured column scope, view model
 * and event draft holder. All three branches of the id switch make the same call, so $r8$classId
 * has no effect on the result.
 */
package app.calendar.ui3;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.EventDraftHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeUpdate implements Function2 {
    public final int $r8$classId;
    public final ColumnScope $state;
    public final CalendarViewModel $viewModel;
    public final EventDraftHolder $vm;
    public final int $$changed;

    /**
     * The fourth argument is the change mask and the fifth is the id.
     */
    public RecomposeUpdate(ColumnScope columnScope2, CalendarViewModel calendarViewModel, EventDraftHolder eventDraftHolder, int i, int i2) {
        this.$r8$classId = i2;
        this.$state = columnScope2;
        this.$viewModel = calendarViewModel;
        this.$vm = eventDraftHolder;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch ($r8$classId) {
            case 0: {
                // The lowest bit of $$changed is set before
                // RecomposeScopeImplKt.updateChangedFlags, so a mask of 6 arrives as 7. The
                // Integer argument of invoke is only unboxed and plays no part in the mask.
                int argIndex = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                EventEditorKt2.showEventEditor(this.$state, this.$viewModel, this.$vm, composer, argIndex);
                return Unit.INSTANCE;
            }
            case 1: {
                int argIndex = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                EventEditorKt2.showEventEditor(this.$state, this.$viewModel, this.$vm, composer, argIndex);
                return Unit.INSTANCE;
            }
            default: {
                int argIndex = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                EventEditorKt2.showEventEditor(this.$state, this.$viewModel, this.$vm, composer, argIndex);
                return Unit.INSTANCE;
            }
        }
    }
}
