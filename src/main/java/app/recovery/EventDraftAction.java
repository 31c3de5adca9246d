package app.recovery;

import me.galvoza.calendar.core.EventDraft;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.EventEditorKt;
import app.ui.auth.AuthHelpers;

/**
 * mode 0 submits a login through AuthHelpers. mode 1 asks EventEditorKt to save the draft if
 * needed.
 */
public final class EventDraftAction implements c4.a_2 {
    public final int mode;
    public final boolean enabled;
    public final CalendarViewModel viewModel;
    public final T.W_2 state;
    public final Object repository;
    public final Object draft;

    /**
     * The argument names are crossed: repository is the view model and viewModel is the j0.d_2
     * value kept in the repository field. draft holds a state here, not an EventDraft.
     */
    public EventDraftAction(boolean autoSave, CalendarViewModel repository, j0.d_2 viewModel, T.W_2 intent, T.W_2 user) {
        mode = 0;
        enabled = autoSave;
        this.viewModel = repository;
        this.repository = viewModel;
        state = intent;
        draft = user;
    }

    public EventDraftAction(boolean autoSave, r4.c_2 repository, CalendarViewModel viewModel, EventDraft intent, T.W_2 user) {
        mode = 1;
        enabled = autoSave;
        this.repository = repository;
        this.viewModel = viewModel;
        draft = intent;
        state = user;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                AuthHelpers.submitLogin(enabled, viewModel, (j0.d_2) repository, state, (T.W_2) draft);
                return N3.k_2.a;
            default:
                r4.c_2 lifecycle = (r4.c_2) repository;
                CalendarViewModel vm = viewModel;
                EventDraft event = (EventDraft) draft;
                T.W_2 eventIntent = state;
                EventEditorKt.requestSaveIfNeeded(enabled, lifecycle, vm, event, eventIntent);
                return N3.k_2.a;
        }
    }
}
