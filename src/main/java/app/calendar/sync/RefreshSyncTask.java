/*
 * Tears down local state for an account. invoke clones the task via create and runs invokeSuspend.
 * When enabled is true, that body first clears reminders and cancels the background refresh work.
 * In every case it then deletes the calendar cache file, empties the waiting collection, removes
 * the exports cache folder and finally clears the account data in secureStore, in that order and
 * without suspending.
 */
package app.calendar.sync;

import android.app.Application;
import android.content.Context;

import java.io.File;

import androidx.work.WorkManager;
import kotlin.io.FilesKt;

import kotlin.ResultKt;
import me.galvoza.calendar.data.RefreshWorker;
import me.galvoza.calendar.data.Reminders;
import me.galvoza.calendar.data.SecureStore;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshSyncTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * When false, reminders and scheduled work are left alone and only the local files and stored
     * data are removed.
     */
    public final boolean enabled;
    public final CalendarViewModel controller;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ((RefreshSyncTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The constructor takes the continuation first, unlike the sibling tasks.
        return new RefreshSyncTask(continuation, this.controller, this.enabled);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons continuationImpl = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (enabled) {
            Reminders reminders = Reminders.INSTANCE;
            Application application = this.controller.getApplication();
            SecureStore secureStore = this.controller.secureStore;
            reminders.getClass();
            Reminders.clear(secureStore, application);
            RefreshWorker.Companion companion = RefreshWorker.Companion;
            Application application2 = this.controller.getApplication();
            companion.getClass();
            // Stop the scheduled background refresh jobs
            WorkManager.getInstance(application2).cancelUniqueWork("refresh.soon");
            // Both unique work names are cancelled; a name with no queued work is a no-op for
            // WorkManager.
            WorkManager.getInstance(application2).cancelUniqueWork("refresh");
        }
        this.controller.calendarCache.deleteFile();
        this.controller.getWaiting().clear();
        Context application3 = this.controller.getApplication();
        // Remove exported files left in the cache directory
        FilesKt.deleteRecursively(new File(application3.getCacheDir(), "exports"));
        // Done last, so an exception in any earlier step leaves the account data in place.
        this.controller.secureStore.clearAccountData();
        return Unit.INSTANCE;
    }

    public RefreshSyncTask(Continuation continuation, CalendarViewModel calendarViewModel, boolean z) {
        super(2, continuation);
        this.enabled = z;
        this.controller = calendarViewModel;
    }
}
