package app.calendar.sync;

import android.app.Application;
import android.content.Context;

import java.io.File;

import app.recovery.WidgetComposables;
import me.galvoza.calendar.data.RefreshWorker;
import me.galvoza.calendar.data.Reminders;
import me.galvoza.calendar.data.SecureStore;

/**
 * Task that wipes local account state. When enabled, it first clears reminders and the scheduled
 * refresh jobs.
 */
public final class RefreshSyncTask extends U3.i_2 implements c4.e_2 {
    public final boolean enabled;
    public final CalendarViewModel controller;

    @Override
    public final Object j(Object obj, Object obj2) {
        N3.k_2 unit = N3.k_2.a;
        ((RefreshSyncTask) l((S3.d_2) obj2, (m4.z_2) obj)).p(unit);
        return unit;
    }

    @Override
    public final S3.d_2 l(S3.d_2 continuation, Object obj) {
        // The constructor takes the continuation first, unlike the other tasks here. Keep this
        // order when copying.
        return new RefreshSyncTask(continuation, this.controller, this.enabled);
    }

    @Override
    public final Object p(Object obj) {
        T3.a_2 continuationImpl = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        if (enabled) {
            Reminders reminders = Reminders.INSTANCE;
            Application application = this.controller.getApplication();
            SecureStore secureStore = this.controller.getSecureStore();
            reminders.getClass();
            // If clearing reminders throws, the refresh jobs below are left in place.
            Reminders.clearReminders(secureStore, application);
            RefreshWorker.Companion companion = RefreshWorker.Companion;
            Application application2 = this.controller.getApplication();
            companion.getClass();
            // Stop the scheduled background refresh jobs
            A2.A_2.t0(application2).s0("refresh.soon");
            A2.A_2.t0(application2).s0("refresh");
        }
        // These clears run whether or not enabled is set.
        this.controller.calendarCache.clear();
        this.controller.getWaiting().clear();
        Context application3 = this.controller.getApplication();
        // Remove exported files left in the cache directory
        Z3.i_2.Q(new File(application3.getCacheDir(), "exports"));
        // Account data is cleared last, so a failure in any earlier step leaves it in place.
        this.controller.secureStore.clearAccountData();
        return N3.k_2.a;
    }

    public RefreshSyncTask(S3.d_2 continuation, CalendarViewModel calendarViewModel, boolean z) {
        super(2, continuation);
        this.enabled = z;
        this.controller = calendarViewModel;
    }
}
