/*
 * Draws the confirm row of the calendar add-or-rename section. The title depends on whether a
 * calendar is being edited. The click handler is a CalendarSyncAction kept in composition memory
 * and rebuilt only when one of its inputs changes, so recompositions do not allocate a new
 * handler. The row is enabled only when the name held in nameState is not blank and the flag read
 * from flagState is false. All three MutableState objects and the scope come from the caller and
 * are shared with the action.
 */
package app.calendar.ui3;

import functions.Function0;
import functions.SuspendFunction2;
import runtime.Composer;
import runtime.ComposeEmpty;
import runtime.MutableState;
import resources.StringResources;
import app.calendar.ComponentsKt;
import app.calendar.sync.CalendarViewModel;
import app.calendar.ui2.StringsKt;
import me.galvoza.calendar.R;
import me.galvoza.calendar.core.OpenedCalendar;
import dispatch.DeleteCallback;
import base.Unit;

public final class CalendarSectionContent implements SuspendFunction2 {
    public final OpenedCalendar calendar;
    public final DeleteCallback scope;
    public final Function0 onDone;
    public final CalendarViewModel repository;
    public final MutableState nameState;
    public final MutableState errorState;
    /**
     * Passed through to CalendarSyncAction; it also takes part in the change check, so flipping it
     * rebuilds the remembered action.
     */
    public final boolean forced;
    /**
     * Given to the action but left out of the change check, so replacing only this state object
     * keeps the previously remembered action.
     */
    public final MutableState flagState;

    public CalendarSectionContent(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Function0 function0, OpenedCalendar openedCalendar, DeleteCallback deleteCallback, CalendarViewModel calendarViewModel, boolean z) {
        this.calendar = openedCalendar;
        this.scope = deleteCallback;
        this.onDone = function0;
        this.repository = calendarViewModel;
        this.nameState = mutableState;
        this.errorState = mutableState2;
        this.forced = z;
        this.flagState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            OpenedCalendar openedCalendar = this.calendar;
            // A null calendar means a new one is being added and selects the add-calendar title;
            // any non-null calendar selects the rename title.
            String strStringResource = StringResources.stringResource(openedCalendar == null ? R.string.event_form_add_calendar : R.string.calendar_rename_calendar, composer);
            composer.startReplaceableGroup(-1224400529);
            DeleteCallback deleteCallback = this.scope;
            Function0 function0 = this.onDone;
            CalendarViewModel calendarViewModel = this.repository;
            // Each check runs even after an earlier one reports a change, because the
            // non-short-circuit | is used. The composer needs every comparison made so that it
            // records each current value for the next pass.
            boolean zChanged = composer.changed(deleteCallback) | composer.changedInstance(function0) | composer.changed(openedCalendar) | composer.changed(calendarViewModel) | composer.changedInstance(this.nameState) | composer.changedInstance(this.errorState) | composer.changed(this.forced);
            Object objRememberedValue = composer.rememberedValue();
            // Also builds the action on the first composition, when nothing is stored yet and the
            // slot holds the EMPTY marker.
            if (zChanged || objRememberedValue == ComposeEmpty.EMPTY) {
                // The argument order matters. nameState lands in the action's loading field,
                // errorState in error, and flagState in message.
                objRememberedValue = new CalendarSyncAction(this.nameState, this.errorState, this.flagState, this.onDone, openedCalendar, deleteCallback, calendarViewModel, this.forced);
                composer.updateRememberedValue(objRememberedValue);
            }
            Function0 function02 = (Function0) objRememberedValue;
            composer.endGroup(false);
            // Example: a name of "   " counts as blank and disables the row. A name of "Work"
            // enables it only while readFlag returns false for flagState.
            ComponentsKt.SelectableRow(strStringResource, function02, !StringsKt.isBlank((String) this.nameState.getValue()) && !CalendarEditorKt.readFlag(this.flagState), composer, 0, 0);
        }
        return Unit.INSTANCE;
    }
}
