package app.calendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.SettingsSyncKt;
import app.calendar.ui2.CalendarComposables;
import app.recovery.WidgetComposables;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.SettingsDraft;
import me.galvoza.calendar.data.AppSettings;

import java.util.ArrayList;

/**
 * Copies current view-model values into the pending settings draft and applies the result.
 */
public final class SettingsSync extends U3.i_2 implements c4.e_2 {
    public final CalendarViewModel viewModel;

    public SettingsSync(CalendarViewModel viewModel, S3.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object j(Object scopeObj, Object completionObj) {
        m4.z_2 scope = (m4.z_2) scopeObj;
        SettingsSync job = (SettingsSync) l((S3.d_2) completionObj, scope);
        N3.k_2 result = N3.k_2.a;
        job.p(result);
        return result;
    }

    @Override
    public final S3.d_2 l(S3.d_2 completion, Object receiver) {
        return new SettingsSync(this.viewModel, completion);
    }

    @Override
    public final Object p(Object result) {
        T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(result);
        u4.c_2 mutex = SettingsSyncKt.syncMutex;
        CalendarViewModel viewModel = this.viewModel;
        // Skipped while dialogShown is true, and also when there is no draft.
        if (!((Boolean) viewModel.dialogShown.getValue()).booleanValue()) {
            SettingsDraft draft = viewModel.getSettingsDraft();
            if (draft != null) {
                ArrayList calendars = CalendarComposables.getCalendarList(viewModel);
                AppSettings settings = viewModel.settings;
                // When no default calendar is found among the listed calendars, null is passed as
                // its id.
                OpenedCalendar defaultCalendar = settings.findDefaultCalendar(calendars);
                // The applyChanges argument order is: default id, agenda a and b, visible calendar
                // names, home clock, then home zone.
                viewModel.applySettingsDraft(draft.applyChanges(defaultCalendar != null ? defaultCalendar.getId() : null, viewModel.getAgendaSettings().a, viewModel.getAgendaSettings().b, SettingsSyncKt.getVisibleCalendarNames(viewModel), settings.getHomeClock(), settings.getHomeZone()));
            }
        }
        return N3.k_2.a;
    }
}
