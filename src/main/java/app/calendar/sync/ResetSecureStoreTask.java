package app.calendar.sync;

import app.calendar.ui.WidgetStore;
import app.recovery.WidgetComposables;

/**
 * Task that sets the signed-out flag in WidgetStore for the controller's application, then returns
 * unit.
 */
public final class ResetSecureStoreTask extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel controller;

    @Override
    public final Object j(Object obj, Object obj2) {
        N3.k_2 unit = N3.k_2.a;
        ((ResetSecureStoreTask) l((S3.d_2) obj2, (m4.z_2) obj)).p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new ResetSecureStoreTask(this.controller, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        WidgetStore widgetStore = WidgetStore.INSTANCE;
        // Always passes true, so this task never clears the flag.
        WidgetStore.setSignedOut(this.controller.getApplication(), true);
        return N3.k_2.a;
    }

    public ResetSecureStoreTask(CalendarViewModel calendarViewModel, S3.d_2 continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
    }
}
