/*
 * Supplies the action button of the ICS import flow, choosing one of three states in order. While
 * progress is non-null it shows a filled button labelled 2131820591 wired to onClose. Otherwise,
 * when an Ics.File is present, it shows a filled button labelled 2131820835 that runs a cached
 * IcsImportAction. Otherwise it draws nothing. The import action receives the events, calendarId,
 * scope, view model, file and the counter, result and job states.
 */
package app.calendar.ui3;

import java.util.ArrayList;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.ImportProgress;
import app.calendar.widgets.Buttons;
import me.galvoza.calendar.data.Ics;

public final class IcsImportButton implements c4.e_2 {
    public final ImportProgress progress;
    public final c4.a_2 onClose;
    public final Ics.File file;
    public final ArrayList events;
    public final String calendarId;
    public final r4.c_2 scope;
    public final CalendarViewModel viewModel;
    public final T.b0_2 counterState;
    public final T.W_2 resultState;
    public final T.W_2 jobState;

    public IcsImportButton(ImportProgress progress, c4.a_2 onClose, Ics.File file, ArrayList events, String calendarId,
            r4.c_2 scope, CalendarViewModel viewModel, T.b0_2 counterState, T.W_2 resultState, T.W_2 jobState) {
        this.progress = progress;
        this.onClose = onClose;
        this.file = file;
        this.events = events;
        this.calendarId = calendarId;
        this.scope = scope;
        this.viewModel = viewModel;
        this.counterState = counterState;
        this.resultState = resultState;
        this.jobState = jobState;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        T.p_2 composer = (T.p_2) composerArg;
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else if (progress != null) {
            composer.W(-1024580901);
            Buttons.filledButton(a.a_2.c0(2131820591, composer), this.onClose, false, composer, 0, 4);
            composer.r(false);
        } else {
            Ics.File file = this.file;
            if (file != null) {
                composer.W(-1024577878);
                String label = a.a_2.c0(2131820835, composer);
                composer.W(-1224400529);
                ArrayList events = this.events;
                boolean changedEvents = composer.h(events);
                String calendarId = this.calendarId;
                // The rebuild checks cover events, calendarId, scope, viewModel and file.
                // counterState, resultState and jobState are passed to a new action but are not
                // checked.
                boolean invalidId = changedEvents | composer.f(calendarId);
                r4.c_2 scope = this.scope;
                boolean invalidScope = invalidId | composer.h(scope);
                CalendarViewModel viewModel = this.viewModel;
                boolean invalidViewModel = invalidScope | composer.h(viewModel);
                boolean invalid = composer.h(file) | invalidViewModel;
                Object remembered = composer.K();
                if (invalid || remembered == T.l_2.a) {
                    T.W_2 resultState = this.resultState;
                    Ics.File currentFile = this.file;
                    T.b0_2 counterState = this.counterState;
                    String currentCalendarId = this.calendarId;
                    T.W_2 jobState = this.jobState;
                    remembered = new IcsImportAction(events, currentCalendarId, scope, viewModel, currentFile,
                            counterState, resultState, jobState);
                    composer.i0(remembered);
                }
                c4.a_2 action = (c4.a_2) remembered;
                composer.r(false);
                // Enabled only while no import job runs and a target calendar is chosen
                Buttons.filledButton(label, action, (m4.d0_2) this.jobState.getValue() == null && calendarId != null,
                        composer, 0, 0);
                composer.r(false);
            } else {
                // With neither progress nor file, only composer.W(-1696891362) and
                // composer.r(false) run and no button is drawn.
                composer.W(-1696891362);
                composer.r(false);
            }
        }
        return N3.k_2.a;
    }
}
