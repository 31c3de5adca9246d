/*
 * Orders CalendarViewModel items by whether each one is the active model of the AccountsViewModel
 * it holds. compareValues sorts false before true, so mode 0 puts the active model first and any
 * other mode puts it last. For example, with B active, a stable sort of [A, B, C] gives [B, A, C]
 * in mode 0 and [A, C, B] otherwise. Models that are not active compare as equal.
 */
package app.calendar.sync;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SelectionComparator implements Comparator {
    public final int switching_field;
    public final AccountsViewModel viewModel;

    public SelectionComparator(AccountsViewModel accountsViewModel, int i) {
        this.switching_field = i;
        this.viewModel = accountsViewModel;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Case 0 passes "is not active" flags to compareValues; any other value passes "is active"
        // flags, so the two keys are opposite.
        switch (this.switching_field) {
            case 0:
                CalendarViewModel calendarViewModel = (CalendarViewModel) obj;
                AccountsViewModel accountsViewModel = this.viewModel;
                return ComparisonsKt.compareValues(calendarViewModel != accountsViewModel.getActiveModel(), ((CalendarViewModel) obj2) != accountsViewModel.getActiveModel());
            default:
                CalendarViewModel calendarViewModel2 = (CalendarViewModel) obj;
                AccountsViewModel accountsViewModel2 = this.viewModel;
                return ComparisonsKt.compareValues(calendarViewModel2 == accountsViewModel2.getActiveModel(), ((CalendarViewModel) obj2) == accountsViewModel2.getActiveModel());
        }
    }
}
