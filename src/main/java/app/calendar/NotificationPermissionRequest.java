/*
 * Suspending job that, when the view model's getShowAllDay flag is true, asks for the notification
 * permission through the captured launcher on API level 33 and above, and on older levels clears
 * that flag and calls settings.markNotificationsAsked. invoke builds a fresh copy through create
 * and runs its body at once, returning Unit.INSTANCE.
 */
package app.calendar;

import android.os.Build;
import app.calendar.sync.CalendarViewModel;
import androidx.activity.compose.ManagedActivityResultLauncher;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class NotificationPermissionRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CalendarViewModel viewModel;
    public final ManagedActivityResultLauncher notifier;

    public NotificationPermissionRequest(CalendarViewModel viewModel, ManagedActivityResultLauncher notifier, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.notifier = notifier;
    }

    @Override
    public final Object invoke(Object scopeObj, Object completionObj) {
        CoroutineScope scope = (CoroutineScope) scopeObj;
        NotificationPermissionRequest request = (NotificationPermissionRequest) create(scope, (Continuation) completionObj);
        Unit result = Unit.INSTANCE;
        request.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new NotificationPermissionRequest(this.viewModel, this.notifier, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CalendarViewModel viewModel = this.viewModel;
        boolean enabled = viewModel.getShowAllDay();
        Unit unit = Unit.INSTANCE;
        // With the flag false the job ends here, so the branches below run only while it is true.
        if (!enabled) {
            return unit;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API level 33; below that the
        // launcher is not used at all.
        if (Build.VERSION.SDK_INT >= 33) {
            ManagedActivityResultLauncher notifier = this.notifier;
            notifier.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            // Clearing the flag keeps a later run from reaching these branches again;
            // markNotificationsAsked is called only on this older-API path, not after launch.
            viewModel.setShowAllDay(false);
            viewModel.settings.markNotificationsAsked();
        }
        return unit;
    }
}
