/*
 * Click handler that opens the captured event draft through CalendarActions.openEventDraft with
 * the captured view model. Every $r8$classId value makes that same call and returns Unit.
 */
package app.calendar.ui3;

import app.calendar.sync.CalendarActions;
import app.calendar.sync.CalendarViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.galvoza.calendar.core.EventDraft;

public final class EventDraftSaveAction implements Function0 {
     public final CalendarViewModel $viewModel;
     public final EventDraft $selectedItem;
     public final int $r8$classId;


    /**
     * The third argument only fills $r8$classId and does not change what invoke does.
     */
    public EventDraftSaveAction(CalendarViewModel calendarViewModel, EventDraft eventDraft, int i) {
        this.$r8$classId = i;
        this.$viewModel = calendarViewModel;
        this.$selectedItem = eventDraft;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                CalendarActions.openEventDraft(this.$viewModel, this.$selectedItem);
                return Unit.INSTANCE;
            default:
                CalendarActions.openEventDraft(this.$viewModel, this.$selectedItem);
                return Unit.INSTANCE;
        }
    }
}
