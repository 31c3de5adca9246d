package app.calendar.sync;

import app.recovery.WidgetComposables;

/**
 * Task that returns the keys loaded from the controller's secure store. Each run goes through a
 * fresh copy made by l.
 */
public final class SyncCalendarList extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel controller;

    @Override
    public final Object j(Object obj, Object obj2) {
        // The arguments arrive swapped: obj2 is the continuation and obj the m4.z_2. A wrong type
        // throws ClassCastException.
        return ((SyncCalendarList) l((S3.d_2) obj2, (m4.z_2) obj)).p(N3.k_2.a);
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new SyncCalendarList(this.controller, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        return this.controller.secureStore.loadKeys();
    }

    public SyncCalendarList(CalendarViewModel calendarViewModel, S3.d_2 continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
