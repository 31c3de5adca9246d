/*
 * Draws one indexed screen: kind 0 calls AgendaMonthScreen.MonthView and any other kind calls
 * CalendarComposables.YearPicker, each with the view model, firstIndex and the current Composer.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import calendar.ui.CalendarComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IndexedContent implements Function2 {
    public final CalendarViewModel viewModel;
    public final int kind;
    public final int firstIndex;
    public final int secondIndex;

    /**
     * Argument order differs from the field order: kind comes last here.
     */
    public IndexedContent(CalendarViewModel viewModel, int firstIndex, int secondIndex, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final Object invoke(Object screenScopeObj, Object changedObj) {
        int kind = this.kind;
        Composer composer = (Composer) screenScopeObj;
        ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                // secondIndex serves as the changed flags with its lowest bit set, e.g. 4 becomes
                // 5; the incoming Integer is unboxed and then discarded.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(this.secondIndex | 1);
                AgendaMonthScreen.MonthView(this.viewModel, this.firstIndex, composer, newChanged);
                return Unit.INSTANCE;
            default:
                int newChanged2 = RecomposeScopeImplKt.updateChangedFlags(this.secondIndex | 1);
                CalendarComposables.YearPicker(this.viewModel, this.firstIndex, composer, newChanged2);
                return Unit.INSTANCE;
        }
    }
}
