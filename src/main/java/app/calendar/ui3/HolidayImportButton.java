/*
 * Supplies the confirm area of the holiday import flow. While loadingState holds true it shows
 * LoadingSpinner. Otherwise it shows a filled button labelled by resource 2131820583 whose action
 * is a cached HolidayImportAction. That action sets loadingState to true before launching the
 * import, so a click switches this content to the spinner on its next run. The button is enabled
 * only when a country is set, the name is non-empty and alreadyAdded is false.
 */
package app.calendar.ui3;

import android.content.Context;

import java.util.Locale;

import app.calendar.sync.CalendarViewModel;
import app.calendar.widgets.Buttons;
import me.galvoza.calendar.data.HolidayCountry;

public final class HolidayImportButton implements c4.e_2 {
    public final r4.c_2 scope;
    public final CalendarViewModel viewModel;
    public final T.W_2 countryState;
    public final T.W_2 nameState;
    public final T.W_2 colorState;
    public final Context context;
    public final Locale locale;
    public final T.W_2 errorState;
    public final c4.a_2 onDone;
    public final HolidayCountry country;
    public final boolean alreadyAdded;
    public final T.W_2 loadingState;
    public final T.W_2 messageState;

    public HolidayImportButton(r4.c_2 scope, CalendarViewModel viewModel, T.W_2 countryState, T.W_2 nameState,
            T.W_2 colorState, Context context, Locale locale, T.W_2 errorState, c4.a_2 onDone, HolidayCountry country,
            boolean alreadyAdded, T.W_2 loadingState, T.W_2 messageState) {
        this.scope = scope;
        this.viewModel = viewModel;
        this.countryState = countryState;
        this.nameState = nameState;
        this.colorState = colorState;
        this.context = context;
        this.locale = locale;
        this.errorState = errorState;
        this.onDone = onDone;
        this.country = country;
        this.alreadyAdded = alreadyAdded;
        this.loadingState = loadingState;
        this.messageState = messageState;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        T.p_2 composer = (T.p_2) composerArg;
        // When the low two bits of changed equal 2 and composer.C() is true, all drawing is
        // skipped and only composer.P() is called.
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else if ((Boolean) this.loadingState.getValue()) {
            // Each branch opens with its own composer.W key and ends with composer.r(false). The
            // button branch has a second, nested W call around the cache lookup, so it ends with
            // two r(false) calls.
            composer.W(1240318901);
            LoadingSpinner.render(0, composer);
            composer.r(false);
        } else {
            composer.W(1240319699);
            String label = a.a_2.c0(2131820583, composer);
            composer.W(-1224400529);
            r4.c_2 scope = this.scope;
            boolean changedScope = composer.h(scope);
            CalendarViewModel viewModel = this.viewModel;
            // The rebuild checks cover scope, viewModel, countryState, nameState, colorState,
            // context, locale, errorState and onDone. They are ORed without short-circuit, so
            // every check runs.
            boolean invalid = changedScope | composer.h(viewModel) | composer.f(this.countryState);
            T.R0_2 nameState = this.nameState;
            boolean invalidAll = invalid | composer.f(nameState) | composer.f(colorState) | composer.h(this.context)
                    | composer.h(this.locale) | composer.f(this.errorState) | composer.f(this.onDone);
            Object remembered = composer.K();
            if (invalidAll || remembered == T.l_2.a) {
                T.W_2 colorState = this.colorState;
                Locale locale = this.locale;
                T.W_2 loadingState = this.loadingState;
                Context context = this.context;
                c4.a_2 onDone = this.onDone;
                T.W_2 countryState = this.countryState;
                T.W_2 nameStateValue = this.nameState;
                T.W_2 errorState = this.errorState;
                T.W_2 messageState = this.messageState;
                remembered = new HolidayImportAction(scope, loadingState, viewModel, context, onDone, countryState,
                        nameStateValue, colorState, locale, errorState, messageState);
                composer.i0(remembered);
            }
            c4.a_2 action = (c4.a_2) remembered;
            composer.r(false);
            // For example, a chosen country with the name "Holidays" and alreadyAdded false
            // enables the button. An empty name or a null country disables it.
            Buttons.filledButton(label, action,
                    country != null && ((String) nameState.getValue()).length() > 0 && !alreadyAdded, composer, 0, 0);
            composer.r(false);
        }
        return N3.k_2.a;
    }
}
