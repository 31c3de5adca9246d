package app.calendar.sync;

import app.recovery.WidgetComposables;
import me.galvoza.calendar.data.PendingSignOuts;

/**
 * Task that records a pending sign-out for the controller's account through the secure store, then
 * returns unit.
 */
public final class PendingSignOutSyncTask extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel controller;
    public final String accountName;
    public final String token;

    @Override
    public final Object j(Object obj, Object obj2) {
        N3.k_2 unit = N3.k_2.a;
        ((PendingSignOutSyncTask) l((S3.d_2) obj2, (m4.z_2) obj)).p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        return new PendingSignOutSyncTask(this.controller, this.accountName, this.token, continuation);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        // A new PendingSignOuts wraps the secure store on every run. Nothing is kept between runs.
        PendingSignOuts pendingSignOuts = new PendingSignOuts(controller.getSecureStore());
        // accountId is read from the controller when this runs. accountName and token were fixed
        // at construction.
        pendingSignOuts.add(this.controller.accountId, this.accountName, this.token);
        return N3.k_2.a;
    }

    public PendingSignOutSyncTask(CalendarViewModel calendarViewModel, String str, String str2, S3.d_2 continuation) {
        super(2, continuation);
        this.controller = calendarViewModel;
        this.accountName = str;
        this.token = str2;
    }
}
