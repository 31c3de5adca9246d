/*
 * Click handler that saves a calendar in the background. On each invocation it builds a
 * CalendarSaveCoroutine from the calendar, repository, forced flag and two of the shared states.
 * It then wraps that coroutine in a ToggleCoroutine together with onDone and the third state, and
 * launches the result in the stored scope. The launched work uses and changes the states the
 * section composable reads. The handler returns Unit at once, without waiting for the save.
 */
package app.calendar.ui3;

import java.util.List;

import runtime.MutableState;
import functions.Function0;
import concurrent.BuildersKt;
import base.Unit;
import app.calendar.sync.CalendarViewModel;
import me.galvoza.calendar.core.OpenedCalendar;
import dispatch.DeleteCallback;

public final class CalendarSyncAction implements Function0 {
    /**
     * May be null; it is handed to the save coroutine unchanged, and this class does not check it.
     */
    public final OpenedCalendar calendar;
    public final CalendarViewModel repository;
    public final boolean forced;
    /**
     * Filled from the caller's first state. CalendarSectionContent passes its name state here, and
     * the save coroutine receives it.
     */
    public final MutableState loading;
    public final MutableState error;
    public final DeleteCallback scope;
    public final Function0 onDone;
    /**
     * Handed only to ToggleCoroutine, not to the save step.
     */
    public final MutableState message;

    public CalendarSyncAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Function0 function0, OpenedCalendar openedCalendar, DeleteCallback deleteCallback, CalendarViewModel calendarViewModel, boolean z) {
        this.calendar = openedCalendar;
        this.repository = calendarViewModel;
        this.forced = z;
        this.loading = mutableState;
        this.error = mutableState2;
        this.scope = deleteCallback;
        this.onDone = function0;
        this.message = mutableState3;
    }

    @Override
    public final Object invoke() {
        CalendarViewModel calendarViewModel = this.repository;
        MutableState mutableState = this.loading;
        MutableState mutableState2 = this.error;
        OpenedCalendar openedCalendar = this.calendar;
        boolean z = this.forced;
        // A new save coroutine is built on every click, so repeated clicks launch separate saves
        // with no shared progress between them.
        CalendarSaveCoroutine calendarSaveCoroutine = new CalendarSaveCoroutine(openedCalendar, calendarViewModel, z, mutableState, mutableState2, null);
        DeleteCallback deleteCallback = this.scope;
        List list = CalendarEditorKt.colorOptions;
        // onDone is not called here; it goes into ToggleCoroutine, so any completion callback runs
        // from inside the launched work.
        BuildersKt.launch(deleteCallback, null, null, new ToggleCoroutine(calendarSaveCoroutine, this.onDone, this.message, null), 3);
        return Unit.INSTANCE;
    }
}
