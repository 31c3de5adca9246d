package app.calendar;

import app.calendar.sync.CalendarViewModel;
import calendar.ui.CalendarComposables;

/**
 * Kind 0 draws MonthView, and any other kind YearPicker, both with firstIndex. secondIndex is used
 * only as the value passed through T.q_2.U after setting bit 0.
 */
public final class IndexedContent implements c4.e_2 {
    public final CalendarViewModel viewModel;
    public final int kind;
    public final int firstIndex;
    public final int secondIndex;

    public IndexedContent(CalendarViewModel viewModel, int firstIndex, int secondIndex, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final Object j(Object screenScopeObj, Object changedObj) {
        int kind = this.kind;
        T.p_2 composer = (T.p_2) screenScopeObj;
        ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                int newChanged = T.q_2.U(this.secondIndex | 1);
                AgendaMonthScreen.MonthView(this.viewModel, this.firstIndex, composer, newChanged);
                return N3.k_2.a;
            default:
                int newChanged2 = T.q_2.U(this.secondIndex | 1);
                CalendarComposables.YearPicker(this.viewModel, this.firstIndex, composer, newChanged2);
                return N3.k_2.a;
        }
    }
}
