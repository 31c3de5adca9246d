package app.calendar.sync;

import app.recovery.WidgetComposables;

/**
 * Task that clears account data in the controller's secure store. It never returns anything but
 * N3.k_2.a.
 */
public final class ClearReminders extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel controller;

    @Override
    public final Object j(Object obj, Object obj2) {
        N3.k_2 unit = N3.k_2.a;
        ((ClearReminders) l((S3.d_2) obj2, (m4.z_2) obj)).p(unit);
        // The result of p is dropped, so callers always get unit.
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new ClearReminders(this.controller, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        this.controller.secureStore.clearAccountData();
        return N3.k_2.a;
    }

    public ClearReminders(CalendarViewModel calendarViewModel, S3.d_2 continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
