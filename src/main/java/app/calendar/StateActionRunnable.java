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

/**
 * classId picks the action and decides how each Object field is cast. Fields set by a constructor
 * must match the casts of the case that constructor's id selects.
 */
public final class StateActionRunnable implements c4.a_2 {
   public final Object $onAlertsChanged;
   public final T.W_2 $draft;
   public final Object $state;
   public final Object $theme;
   public final Object $viewModel;
   public final int classId;

   /**
    * Takes the id as given; the five-argument constructors fix it to 3 and 0.
    */
   public StateActionRunnable(T.W_2 draft, Object state, Object onAlertsChanged, Object theme, T.W_2 viewModel, int i) {
      this.classId = i;
      this.$draft = draft;
      this.$state = state;
      this.$onAlertsChanged = onAlertsChanged;
      this.$theme = theme;
      this.$viewModel = viewModel;
   }

   @Override
   public final Object a() {
      switch (this.classId) {
         case 0: {
            EventScope scope;
            // With an empty list the draft is ignored and the scope is always ALL.
            if (((List) $state).isEmpty()) {
               scope = EventScope.ALL;
            } else {
               scope = (EventScope) $draft.getValue();
            }

            ValidationAction action = new ValidationAction(
               (c4.a_2) $viewModel,
               (c4.c_2) $theme,
               scope,
               1
            );
            ((c4.c_2) $onAlertsChanged).k(action);
            return N3.k_2.a;
         }
         case 1: {
            T.W_2 draft = $draft;
            RecoveryStatus status = (RecoveryStatus) draft.getValue();
            CalendarViewModel viewModel = (CalendarViewModel) $state;
            // DONE clears the error message and sets signingUp to false. Every other status goes
            // back through goBack with the four holders.
            if (status == RecoveryStatus.DONE) {
               viewModel.setErrorMessage(null);
               viewModel.signingUp.setValue(Boolean.FALSE);
            } else {
               RecoveryScreenKt.goBack(
                  viewModel,
                  draft,
                  (T.W_2) $onAlertsChanged,
                  (T.W_2) $theme,
                  (T.W_2) $viewModel
               );
            }

            return N3.k_2.a;
         }
         case 2:
            // The draft is cleared and $state receives 0.0F before the calendar order is applied.
            $draft.setValue(null);
            ((T.a0_2) $state).g(0.0F);
            SettingsContent.applyCalendarOrder(
               (CalendarViewModel) $onAlertsChanged,
               (SettingsDraft) $theme,
               (T.W_2) $viewModel
            );
            return N3.k_2.a;
         default: {
            T.W_2 draft = $draft;
            // The draft value must be a String. Its t0 result is converted with toString before
            // addAttendee receives it, together with a null last argument.
            String trimmed = k4.n_2.t0((String) draft.getValue()).toString();
            AttendeeFieldsKt.addAttendee(
               (ArrayList) $theme,
               (String) $viewModel,
               (c4.c_2) $onAlertsChanged,
               (List) $state,
               draft,
               trimmed,
               null
            );
            return N3.k_2.a;
         }
      }
   }

   public StateActionRunnable(T.W_2 draft, ArrayList theme, String viewModel, c4.c_2 onAlertsChanged, List state) {
      this.classId = 3;
      this.$draft = draft;
      this.$theme = theme;
      this.$viewModel = viewModel;
      this.$onAlertsChanged = onAlertsChanged;
      this.$state = state;
   }

   public StateActionRunnable(List state, c4.c_2 onAlertsChanged, T.W_2 draft, c4.a_2 viewModel, c4.c_2 theme) {
      this.classId = 0;
      this.$state = state;
      this.$onAlertsChanged = onAlertsChanged;
      this.$draft = draft;
      this.$viewModel = viewModel;
      this.$theme = theme;
   }
}
