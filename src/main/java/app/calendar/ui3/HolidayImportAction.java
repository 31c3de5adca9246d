/*
 * Click action for the holiday import button. It sets loadingState to true, then launches a
 * HolidayImportTask through m4.B_2.x on the captured scope. The task receives the view model,
 * context, locale, onDone and every captured state. Each run starts a new task, and this object
 * keeps no result.
 */
package app.calendar.ui3;

import android.content.Context;

import java.util.Locale;

import app.calendar.sync.CalendarViewModel;

public final class HolidayImportAction implements c4.a_2 {
    public final r4.c_2 scope;
    public final T.W_2 loadingState;
    public final CalendarViewModel viewModel;
    public final Context context;
    public final c4.a_2 onDone;
    public final T.W_2 countryState;
    public final T.W_2 nameState;
    public final T.W_2 colorState;
    public final Locale locale;
    public final T.W_2 errorState;
    public final T.W_2 messageState;

    public HolidayImportAction(r4.c_2 scope, T.W_2 loadingState, CalendarViewModel viewModel, Context context,
            c4.a_2 onDone, T.W_2 countryState, T.W_2 nameState, T.W_2 colorState, Locale locale, T.W_2 errorState,
            T.W_2 messageState) {
        this.scope = scope;
        this.loadingState = loadingState;
        this.viewModel = viewModel;
        this.context = context;
        this.onDone = onDone;
        this.countryState = countryState;
        this.nameState = nameState;
        this.colorState = colorState;
        this.locale = locale;
        this.errorState = errorState;
        this.messageState = messageState;
    }

    @Override
    public final Object a() {
        // Loading is set before the launch. HolidayImportButton checks loadingState first, so its
        // next run shows LoadingSpinner instead of the button.
        Boolean loading = Boolean.TRUE;
        T.W_2 loadingState = this.loadingState;
        loadingState.setValue(loading);
        CalendarViewModel viewModel = this.viewModel;
        T.W_2 errorState = this.errorState;
        T.W_2 messageState = this.messageState;
        Context context = this.context;
        c4.a_2 onDone = this.onDone;
        T.W_2 countryState = this.countryState;
        T.W_2 nameState = this.nameState;
        T.W_2 colorState = this.colorState;
        Locale locale = this.locale;
        // HolidayImportTask takes its arguments in a different order from this constructor:
        // loadingState comes after messageState, and the last argument is null.
        HolidayImportTask task = new HolidayImportTask(viewModel, context, onDone, countryState, nameState, colorState,
                locale, errorState, messageState, loadingState, null);
        m4.B_2.x(scope, null, null, task, 3);
        return N3.k_2.a;
    }
}
