/*
 * Runs one of four UI actions chosen by classId over five captured fields whose types depend on
 * the id. Id 0 builds a ValidationAction, id 1 finishes or steps back through recovery, id 2
 * resets state and reorders calendars, and any other id adds an attendee. The two five-argument
 * constructors fix ids 3 and 0 and fill the Object fields with the types invoke later casts to,
 * while the six-argument one takes the id from its caller.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.List;

import me.galvoza.calendar.core.SettingsDraft;

import app.calendar.sync.SettingsContent;
import app.calendar.sync.EventScope;
import app.calendar.sync.CalendarViewModel;
import app.sync.ValidationAction;
import app.calendar.ui3.AttendeeFieldsKt;
import app.recovery.RecoveryStatus;
import app.recovery.RecoveryScreenKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class StateActionRunnable implements Function0 {
   public final Object $onAlertsChanged;
   public final MutableState $draft;
   public final Object $state;
   public final Object $theme;
   public final Object $viewModel;
   public final int classId;

   public StateActionRunnable(MutableState draft, Object state, Object onAlertsChanged, Object theme, MutableState viewModel, int i) {
      this.classId = i;
      this.$draft = draft;
      this.$state = state;
      this.$onAlertsChanged = onAlertsChanged;
      this.$theme = theme;
      this.$viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0: {
            EventScope scope;
            // When the captured list is empty, the scope kept in $draft is ignored and
            // EventScope.ALL is used.
            if (((List) $state).isEmpty()) {
               scope = EventScope.ALL;
            } else {
               scope = (EventScope) $draft.getValue();
            }

            // The action gets the Function0 from $viewModel, the Function1 from $theme, the chosen
            // scope and 1, and is then handed to $onAlertsChanged through its k method.
            ValidationAction action = new ValidationAction(
               (Function0) $viewModel,
               (Function1) $theme,
               scope,
               1
            );
            ((Function1) $onAlertsChanged).k(action);
            return Unit.INSTANCE;
         }
         case 1: {
            MutableState draft = $draft;
            RecoveryStatus status = (RecoveryStatus) draft.getValue();
            CalendarViewModel viewModel = (CalendarViewModel) $state;
            // A DONE status clears the error message and sets signingUp to false on the view
            // model. Any other status, including null, goes to goBack with the draft and the three
            // other states.
            if (status == RecoveryStatus.DONE) {
               viewModel.setErrorMessage(null);
               viewModel.signingUp.setValue(Boolean.FALSE);
            } else {
               RecoveryScreenKt.goBack(
                  viewModel,
                  draft,
                  (MutableState) $onAlertsChanged,
                  (MutableState) $theme,
                  (MutableState) $viewModel
               );
            }

            return Unit.INSTANCE;
         }
         case 2:
            // Both resets happen before applyCalendarOrder is called with the view model, the
            // settings draft and the MutableState kept in $viewModel.
            $draft.setValue(null);
            ((MutableFloatState) $state).g(0.0F);
            SettingsContent.applyCalendarOrder(
               (CalendarViewModel) $onAlertsChanged,
               (SettingsDraft) $theme,
               (MutableState) $viewModel
            );
            return Unit.INSTANCE;
         default: {
            MutableState draft = $draft;
            // The draft text is trimmed before addAttendee gets it, so "  abc  " arrives as "abc",
            // while the draft state itself is passed too.
            String trimmed = StringsKt.trim((String) draft.getValue()).toString();
            AttendeeFieldsKt.addAttendee(
               (ArrayList) $theme,
               (String) $viewModel,
               (Function1) $onAlertsChanged,
               (List) $state,
               draft,
               trimmed,
               null
            );
            return Unit.INSTANCE;
         }
      }
   }

   /**
    * Id 3 layout: the attendee list goes in $theme as an ArrayList, a string in $viewModel, the
    * callback in $onAlertsChanged and the other list in $state.
    */
   public StateActionRunnable(MutableState draft, ArrayList theme, String viewModel, Function1 onAlertsChanged, List state) {
      this.classId = 3;
      this.$draft = draft;
      this.$theme = theme;
      this.$viewModel = viewModel;
      this.$onAlertsChanged = onAlertsChanged;
      this.$state = state;
   }

   /**
    * Id 0 layout: $state is the list checked for emptiness, $draft the scope state, $viewModel a
    * Function0 and $theme a Function1.
    */
   public StateActionRunnable(List state, Function1 onAlertsChanged, MutableState draft, Function0 viewModel, Function1 theme) {
      this.classId = 0;
      this.$state = state;
      this.$onAlertsChanged = onAlertsChanged;
      this.$draft = draft;
      this.$viewModel = viewModel;
      this.$theme = theme;
   }
}
