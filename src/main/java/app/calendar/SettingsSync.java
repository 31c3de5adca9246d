/*
 * Suspending job that folds current view-model and settings values into a pending settings draft
 * and hands the result to applySettingsDraft. It acts only while dialogShown is false and
 * getSettingsDraft returns non-null; otherwise it returns Unit.INSTANCE with no change. invoke
 * builds a fresh copy through create and runs the body at once.
 */
package app.calendar;

import app.calendar.sync.CalendarViewModel;
import app.calendar.sync.SettingsSyncKt;
import app.calendar.ui2.CalendarComposables;
import me.galvoza.calendar.core.OpenedCalendar;
import me.galvoza.calendar.core.SettingsDraft;
import me.galvoza.calendar.data.AppSettings;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;
import kotlin.ResultKt;

public final class SettingsSync extends SuspendLambda implements Function2 {
    public final CalendarViewModel viewModel;

    public SettingsSync(CalendarViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object scopeObj, Object completionObj) {
        CoroutineScope scope = (CoroutineScope) scopeObj;
        SettingsSync job = (SettingsSync) create(scope, (Continuation) completionObj);
        Unit result = Unit.INSTANCE;
        job.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new SettingsSync(this.viewModel, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Mutex mutex = SettingsSyncKt.syncMutex;
        CalendarViewModel viewModel = this.viewModel;
        // While dialogShown holds true, the draft is left as it is.
        if (!((Boolean) viewModel.dialogShown.getValue()).booleanValue()) {
            SettingsDraft draft = viewModel.getSettingsDraft();
            if (draft != null) {
                ArrayList calendars = CalendarComposables.getCalendarList(viewModel);
                AppSettings settings = viewModel.settings;
                // findDefaultCalendar is given the list from CalendarComposables.getCalendarList;
                // when it returns null, null is passed below in place of a default id.
                OpenedCalendar defaultCalendar = settings.findDefaultCalendar(calendars);
                // applyChanges receives, in order, the default id, the agenda settings' a and b
                // values, the visible calendar names, and the settings' home clock and home zone;
                // its result replaces the draft through applySettingsDraft.
                viewModel.applySettingsDraft(draft.applyChanges(defaultCalendar != null ? defaultCalendar.getId() : null, viewModel.getAgendaSettings().a, viewModel.getAgendaSettings().b, SettingsSyncKt.getVisibleCalendarNames(viewModel), settings.getHomeClock(), settings.getHomeZone()));
            }
        }
        return Unit.INSTANCE;
    }
}
