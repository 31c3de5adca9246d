package app.calendar;

import android.os.Build;
import app.calendar.sync.CalendarViewModel;
import app.recovery.WidgetComposables;

public final class NotificationPermissionRequest extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel viewModel;
    public final d.h_2 notifier;

    public NotificationPermissionRequest(CalendarViewModel viewModel, d.h_2 notifier, S3.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.notifier = notifier;
    }

    @Override
    public final Object j(Object scopeObj, Object completionObj) {
        m4.z_2 scope = (m4.z_2) scopeObj;
        NotificationPermissionRequest request = (NotificationPermissionRequest) l((S3.d_2) completionObj, scope);
        N3.k_2 result = N3.k_2.a;
        request.p(result);
        return result;
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object receiver) {
        return new NotificationPermissionRequest(this.viewModel, this.notifier, completion);
    }

    @Override
    public final Object p(Object result) {
        // Nothing happens unless showAllDay holds true.
        T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        CalendarViewModel viewModel = this.viewModel;
        boolean enabled = ((Boolean) viewModel.showAllDay.getValue()).booleanValue();
        N3.k_2 unit = N3.k_2.a;
        if (!enabled) {
            return unit;
        }
        // From API 33, POST_NOTIFICATIONS is a runtime permission, so it is requested through
        // notifier. On older versions no request exists. Instead, the flag is cleared and the ask
        // is recorded in settings.
        if (Build.VERSION.SDK_INT >= 33) {
            d.h_2 notifier = this.notifier;
            notifier.l0("android.permission.POST_NOTIFICATIONS");
        } else {
            viewModel.setShowAllDay(false);
            viewModel.settings.markNotificationsAsked();
        }
        return unit;
    }
}
