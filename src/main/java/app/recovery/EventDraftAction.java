/*
 * Runs one of two deferred actions when invoked and then returns Unit. Mode 0 passes its fields to
 * AuthHelpers.submitLogin, and mode 1 passes them to EventEditorKt.requestSaveIfNeeded. The
 * Object-typed repository and draft fields change meaning with mode: in mode 0 they hold a
 * FocusManager and a MutableState, in mode 1 a CoroutineScope and an EventDraft.
 */
package app.recovery;

import me.galvoza.calendar.core.EventDraft;

import app.calendar.sync.CalendarViewModel;
import app.calendar.ui3.EventEditorKt;
import app.ui.auth.AuthHelpers;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class EventDraftAction implements Function0 {
    public final int mode;
    public final boolean enabled;
    public final CalendarViewModel viewModel;
    /**
     * In mode 0 state holds the intent state, and in mode 1 the user state. Both branches pass it
     * on as is.
     */
    public final MutableState state;
    public final Object repository;
    public final Object draft;

    /**
     * The argument names are crossed: repository is the view model and viewModel is the FocusManager
     * value kept in the repository field. draft holds a state here, not an EventDraft.
     */
    public EventDraftAction(boolean autoSave, CalendarViewModel repository, FocusManager viewModel, MutableState intent, MutableState user) {
        mode = 0;
        enabled = autoSave;
        this.viewModel = repository;
        this.repository = viewModel;
        state = intent;
        draft = user;
    }

    /**
     * Mode 1: intent, an EventDraft, goes to draft and user goes to state. The casts in invoke
     * rely on this arrangement.
     */
    public EventDraftAction(boolean autoSave, CoroutineScope repository, CalendarViewModel viewModel, EventDraft intent, MutableState user) {
        mode = 1;
        enabled = autoSave;
        this.repository = repository;
        this.viewModel = viewModel;
        draft = intent;
        state = user;
    }

    @Override
    public final Object invoke() {
        // Any mode other than 0 takes the save branch. If a field holds the wrong type for its
        // mode, the cast fails with ClassCastException.
        switch (mode) {
            case 0:
                AuthHelpers.submitLogin(enabled, viewModel, (FocusManager) repository, state, (MutableState) draft);
                return Unit.INSTANCE;
            default:
                CoroutineScope lifecycle = (CoroutineScope) repository;
                CalendarViewModel vm = viewModel;
                EventDraft event = (EventDraft) draft;
                MutableState eventIntent = state;
                EventEditorKt.requestSaveIfNeeded(enabled, lifecycle, vm, event, eventIntent);
                return Unit.INSTANCE;
        }
    }
}
