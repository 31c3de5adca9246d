/*
 * Draws the settings_remove_calendar labeled row for an event draft. The row's click handler is a
 * DraftAction built from the draft, the draft holder, the view model and a flag state. That action
 * is kept in composition memory and rebuilt only when the draft, holder or view model changes. The
 * composer can skip the whole body when the low two bits of the change mask equal 2 and it reports
 * skipping.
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
import app.calendar.sync.EventDraftHolder;
import actions.DraftAction;
import me.galvoza.calendar.R;
import me.galvoza.calendar.core.EventDraft;
import base.Unit;

public final class DraftSectionContent implements SuspendFunction2 {
    public final EventDraft draft;
    public final EventDraftHolder holder;
    public final CalendarViewModel viewModel;
    /**
     * Passed to the action but not checked for change, so swapping only this state object keeps
     * the old remembered action.
     */
    public final MutableState flagState;

    public DraftSectionContent(EventDraft eventDraft, EventDraftHolder eventDraftHolder, CalendarViewModel calendarViewModel, MutableState mutableState) {
        this.draft = eventDraft;
        this.holder = eventDraftHolder;
        this.viewModel = calendarViewModel;
        this.flagState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String strStringResource = StringResources.stringResource(R.string.settings_remove_calendar, composer);
            composer.startReplaceableGroup(-1224400529);
            EventDraft eventDraft = this.draft;
            EventDraftHolder eventDraftHolder = this.holder;
            CalendarViewModel calendarViewModel = this.viewModel;
            // Uses | rather than || so that every input is compared and recorded, even after an
            // earlier one reports a change.
            boolean zChanged = composer.changed(eventDraft) | composer.changed(eventDraftHolder) | composer.changed(calendarViewModel);
            Object objRememberedValue = composer.rememberedValue();
            // The EMPTY test builds the action on the first composition, when no value has been
            // remembered yet.
            if (zChanged || objRememberedValue == ComposeEmpty.EMPTY) {
                objRememberedValue = new DraftAction(eventDraft, eventDraftHolder, calendarViewModel, this.flagState, 7);
                composer.updateRememberedValue(objRememberedValue);
            }
            Function0 function0 = (Function0) objRememberedValue;
            composer.endGroup(false);
            ComponentsKt.LabelWithIcon(strStringResource, function0, null, false, false, 0L, null, composer, 0, 124);
        }
        return Unit.INSTANCE;
    }
}
