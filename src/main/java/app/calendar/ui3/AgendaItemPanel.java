/*
 * Two-argument callback that shows the agenda item's action button and supplies its click handler.
 * invoke either calls composer.P and draws nothing, or picks a label, reuses or builds an
 * AgendaItemActionTask from the captured values, and passes the label, the handler and an enabled
 * flag to ComponentsKt.ActionButton. The three T.W_2 states are shared with the task: the task
 * writes the warning and edit states, while this class reads the saving state.
 */
package app.calendar.ui3;

import app.calendar.ComponentsKt;
import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.EventDraftHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.galvoza.calendar.core.AgendaItem;
import me.galvoza.calendar.core.EventDraft;

public final class AgendaItemPanel implements Function2 {
    public final AgendaItem $agendaItem;
    public final CalendarViewModel $context;
    public final boolean $isSingleOccurrence;
    public final r4.c_2 $this_Recursive;
    public final T.W_2 $showRecurrenceWarning$delegate;
    public final j0.d_2 $this_KeyboardHandler;
    public final CalendarViewModel $view;
    public final EventDraftHolder $repository;
    public final r0.a_2 $viewModel;
    public final T.W_2 $showEventEdit$delegate;
    public final T.W_2 $isSaving$delegate;
    public final EventDraft $modalState;

    public AgendaItemPanel(AgendaItem agendaItem, CalendarViewModel calendarViewModel, boolean z, r4.c_2 deleteCallback, j0.d_2 datePickerState, CalendarViewModel calendarViewModel2, EventDraftHolder eventDraftHolder, r0.a_2 itemListener, EventDraft eventDraft, T.W_2 mutableState, T.W_2 mutableState2, T.W_2 mutableState3) {
        this.$agendaItem = agendaItem;
        this.$context = calendarViewModel;
        this.$isSingleOccurrence = z;
        this.$this_Recursive = deleteCallback;
        this.$this_KeyboardHandler = datePickerState;
        this.$view = calendarViewModel2;
        this.$repository = eventDraftHolder;
        this.$viewModel = itemListener;
        this.$modalState = eventDraft;
        this.$showRecurrenceWarning$delegate = mutableState;
        this.$showEventEdit$delegate = mutableState2;
        this.$isSaving$delegate = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final T.p_2 composer = (T.p_2) obj;
        // The else branch runs unless the low two bits of the second argument equal 2 and
        // composer.C() returns true. For example, 6 has low bits 2 and can take the composer.P
        // path, while 7 has low bits 3 and always renders.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
            composer.P();
        } else {
            final AgendaItem agendaItem = this.$agendaItem;
            // The label resource depends only on whether the item is null, so a new item and an
            // existing one get different text.
            final String description = a.a_2.c0(agendaItem == null ? 2131820583 : 2131820596, composer);
            composer.W(-1224400529);
            // Bitwise | rather than || makes every h and g check run each time, even after one has
            // returned true. The three T.W_2 fields are not among the checked values.
            final boolean changed = composer.h(agendaItem) | composer.h(this.$context) | composer.g(this.$isSingleOccurrence)
                    | composer.h(this.$this_Recursive) | composer.h(this.$this_KeyboardHandler) | composer.h(this.$view)
                    | composer.h(this.$repository) | composer.h(this.$viewModel);
            Object action = composer.K();
            // A new AgendaItemActionTask is built and given to composer.i0 only when a check
            // reported a change or composer.K() returned T.l_2.a; otherwise the object from K is
            // reused as the click handler.
            if (changed || action == T.l_2.a) {
                action = new AgendaItemActionTask(agendaItem, this.$context, this.$showRecurrenceWarning$delegate, this.$isSingleOccurrence, this.$showEventEdit$delegate, this.$this_Recursive, this.$this_KeyboardHandler, this.$view, this.$repository, this.$viewModel, this.$isSaving$delegate);
                composer.i0(action);
            }
            final Function0 onClick = (Function0) action;
            composer.r(false);
            // The button is enabled only when k4.n_2.f0 returns false for the draft title and the
            // isSaving value is false, so it stays disabled while that state reads true.
            ComponentsKt.ActionButton(description, onClick, !k4.n_2.f0(this.$modalState.getTitle()) && !(Boolean) this.$isSaving$delegate.getValue(), composer, 0, 0);
        }
        return Unit.INSTANCE;
    }
}
