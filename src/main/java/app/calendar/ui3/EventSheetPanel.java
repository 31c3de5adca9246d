/*
 * Two-argument callback that shows either a loading indicator or a confirm button, depending on
 * the captured isSaving state. When that state is false, it reuses or builds a CalendarFlow click
 * handler from the captured states, callback, r4.c_2 value and view model. It then enables the
 * button based on the string held in the showEventEdit state.
 */
package app.calendar.ui3;

import app.calendar.ComponentsKt;
import app.calendar.sync.CalendarViewModel;
import app.recovery.CalendarFlow;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EventSheetPanel implements Function2 {
    public final r4.c_2 $this_Recursive;
    public final T.W_2 $showRecurrenceWarning$delegate;
    public final CalendarViewModel $view;
    public final T.W_2 $showEventEdit$delegate;
    public final Function0 $onConfirm;
    public final T.W_2 $isSaving$delegate;

    public EventSheetPanel(T.W_2 mutableState, T.W_2 mutableState2, T.W_2 mutableState3, Function0 function0, r4.c_2 deleteCallback, CalendarViewModel calendarViewModel) {
        this.$this_Recursive = deleteCallback;
        this.$showRecurrenceWarning$delegate = mutableState;
        this.$view = calendarViewModel;
        this.$showEventEdit$delegate = mutableState2;
        this.$onConfirm = function0;
        this.$isSaving$delegate = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final T.p_2 composer = (T.p_2) obj;
        // The body is skipped in favour of composer.P only when the low two bits of the second
        // argument are 2 and composer.C() is true.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            final T.W_2 isSaving = this.$isSaving$delegate;
            // The saving flag picks the branch on each invoke, so LoadingIndicator replaces the
            // button while the flag reads true.
            if ((Boolean) isSaving.getValue()) {
                composer.W(-436102410);
                CalendarScreens.LoadingIndicator(0, composer);
            } else {
                composer.W(-436101727);
                final String label = a.a_2.c0(2131820583, composer);
                composer.W(-1224400529);
                // Bitwise | makes every check run. A new CalendarFlow is built and handed to
                // composer.i0 only if a check reported a change or composer.K() returned T.l_2.a.
                final boolean changed = composer.h(this.$this_Recursive) | composer.f(this.$showRecurrenceWarning$delegate)
                        | composer.h(this.$view) | composer.f(this.$showEventEdit$delegate) | composer.f(this.$onConfirm);
                Object action = composer.K();
                if (changed || action == T.l_2.a) {
                    action = new CalendarFlow(isSaving, this.$showEventEdit$delegate, this.$showRecurrenceWarning$delegate, this.$onConfirm, this.$this_Recursive, this.$view);
                    composer.i0(action);
                }
                final Function0 onClick = (Function0) action;
                composer.r(false);
                // The button is enabled only when k4.n_2.f0 returns false for the string in the
                // showEventEdit state.
                ComponentsKt.ActionButton(label, onClick, !k4.n_2.f0((String) this.$showEventEdit$delegate.getValue()), composer, 0, 0);
            }
            // Runs after either branch, pairing with the composer.W call that each branch makes
            // first.
            composer.r(false);
        }
        return Unit.INSTANCE;
    }
}
