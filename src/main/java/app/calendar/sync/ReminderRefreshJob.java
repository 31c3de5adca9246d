/*
 * Coroutine body that schedules reminders and then posts new-invite notifications, both through
 * the Reminders helpers with the view model's Application and secure store. The scheduled list and
 * the entries list are fixed at construction and handed by reference to every copy that create
 * makes, so the body sees the lists as they are when it runs. invoke runs the body once and
 * returns Unit whatever the body returns.
 */
package app.calendar.sync;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import me.galvoza.calendar.data.Reminders;
import me.galvoza.calendar.data.SecureStore;
import kotlin.ResultKt;

public final class ReminderRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CalendarViewModel viewModel;
    public final ArrayList scheduled;
    public final List entries;

    public ReminderRefreshJob(final CalendarViewModel viewModel, final ArrayList scheduled, final List entries, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.scheduled = scheduled;
        this.entries = entries;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CoroutineScope scope = (CoroutineScope)o;
        final ReminderRefreshJob job = (ReminderRefreshJob)this.create(scope, (Continuation) o2);
        final Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ReminderRefreshJob(this.viewModel, this.scheduled, this.entries, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(o);
        final CalendarViewModel viewModel = this.viewModel;
        Application application = viewModel.getApplication();
        SecureStore store = viewModel.secureStore;
        // Both calls run in sequence, so if schedule throws, notifyNewInvites is never reached.
        Reminders.schedule(application, store, this.scheduled);
        // The final argument is a fixed false; no input to this job can change it.
        Reminders.notifyNewInvites(viewModel.getApplication(), viewModel.secureStore, this.entries, false);
        return Unit.INSTANCE;
    }
}
