/*
 * Click handler that decides what happens when the agenda item action runs: it raises a warning
 * flag, records a chosen event scope, or hands a save task to m4.B_2.x. The constructor only
 * stores the captured values. Every decision is made in invoke, which reads the item's repeat and
 * guest data and consults EventSync.shouldSendInvites before choosing one of the three outcomes.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.EventDraftHolder;
import app.calendar.sync.EventScope;
import app.calendar.sync.EventSync;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.galvoza.calendar.core.AgendaItem;

public final class AgendaItemActionTask implements Function0 {
    public final AgendaItem $agendaItem;
    public final T.W_2 $isSaving$delegate;
    /**
     * Chooses between storing the scope in the edit state and handing the save off right away; it
     * is read only in invoke.
     */
    public final boolean $isSingleOccurrence;
    public final CalendarViewModel $scope;
    public final T.W_2 $showEventEdit$delegate;
    public final T.W_2 $showRecurrenceWarning$delegate;
    public final j0.d_2 $this_KeyboardHandler;
    public final CalendarViewModel $viewModel;
    public final EventDraftHolder $vm;
    public final r0.a_2 $weekListState;
    public final r4.c_2 $this_Recursive;


    public AgendaItemActionTask(AgendaItem agendaItem, CalendarViewModel calendarViewModel, T.W_2 mutableState, boolean z, T.W_2 mutableState2, r4.c_2 deleteCallback, j0.d_2 datePickerState, CalendarViewModel calendarViewModel2, EventDraftHolder eventDraftHolder, r0.a_2 itemListener, T.W_2 mutableState3) {
        this.$agendaItem = agendaItem;
        this.$viewModel = calendarViewModel;
        this.$showRecurrenceWarning$delegate = mutableState;
        this.$isSingleOccurrence = z;
        this.$showEventEdit$delegate = mutableState2;
        this.$this_Recursive = deleteCallback;
        this.$this_KeyboardHandler = datePickerState;
        this.$scope = calendarViewModel2;
        this.$vm = eventDraftHolder;
        this.$weekListState = itemListener;
        this.$isSaving$delegate = mutableState3;
    }

    @Override
    public final Object invoke() {
        AgendaItem agendaItem = this.$agendaItem;
        // Because && binds tighter than ||, a repeating item always takes the warning path. A
        // non-repeating item takes it only when it has guests and shouldSendInvites returns false:
        // 2 guests with shouldSendInvites false warns, 0 guests does not. A null item never warns.
        if (agendaItem != null && (agendaItem.isRepeats() || agendaItem.getGuests() > 0 && !EventSync.shouldSendInvites(agendaItem, this.$viewModel))) {
            this.$showRecurrenceWarning$delegate.setValue(Boolean.TRUE);
        } else {
            // Both remaining paths use EventScope.ALL. When isSingleOccurrence is true the scope
            // is stored in the showEventEdit state; otherwise a SaveEventCoroutine carrying that
            // scope and a false flag goes to m4.B_2.x with the $this_Recursive value.
            final EventScope eventScope = EventScope.ALL;
            if (this.$isSingleOccurrence) {
                this.$showEventEdit$delegate.setValue(eventScope);
            } else {
                m4.B_2.x(this.$this_Recursive, null, null, new SaveEventCoroutine(this.$this_KeyboardHandler, this.$scope, this.$vm, eventScope, false, this.$weekListState, this.$isSaving$delegate, null), 3);
            }
        }

        return Unit.INSTANCE;
    }
}
