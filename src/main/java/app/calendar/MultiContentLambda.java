package app.calendar;

import me.galvoza.calendar.core.OpenedCalendar;
import app.calendar.sync.CalendarViewModel;
import app.ui.common.ComposeWidgetsKt;
import app.calendar.ui2.AlertsUiKt;
import calendar.ui.CheckboxComposables;

/**
 * One class serves five composables. classId is fixed by each constructor and decides how the
 * shared fields are cast, so each field is read only by the case its constructor selects.
 */
public final class MultiContentLambda implements c4.e_2 {
   public final int classId;
   public final boolean $scheduleAlarm;
   public final int $view;
   public final int $$changed;
   public final Object $onDismiss;
   public final Object $snackbarHostState;

   /**
    * For ids 0, 1, 2 and 4, $view holds the changed mask and $$changed holds the defaults.
    */
   public MultiContentLambda(String title, c4.a_2 onClick, boolean selected, int changed, int defaults) {
      this.classId = 1;
      this.$snackbarHostState = title;
      this.$onDismiss = onClick;
      this.$scheduleAlarm = selected;
      this.$view = changed;
      this.$$changed = defaults;
   }

   public MultiContentLambda(CalendarViewModel viewModel, OpenedCalendar calendar, boolean selected, int changed, int defaults) {
      this.classId = 2;
      this.$onDismiss = viewModel;
      this.$snackbarHostState = calendar;
      this.$scheduleAlarm = selected;
      this.$view = changed;
      this.$$changed = defaults;
   }

   public MultiContentLambda(boolean checked, String label, c4.c_2 onCheckedChange, int changed, int defaults) {
      this.classId = 4;
      this.$scheduleAlarm = checked;
      this.$onDismiss = label;
      this.$snackbarHostState = onCheckedChange;
      this.$view = changed;
      this.$$changed = defaults;
   }

   /**
    * Id 3 swaps the roles: $view holds the index and $$changed holds the mask, and there is no
    * defaults value.
    */
   public MultiContentLambda(int index, boolean error, c4.a_2 text, c4.c_2 ensureVisible, int changed) {
      this.classId = 3;
      this.$view = index;
      this.$scheduleAlarm = error;
      this.$onDismiss = text;
      this.$snackbarHostState = ensureVisible;
      this.$$changed = changed;
   }

   @Override
   public final Object j(Object o, Object o1) {
      switch (this.classId) {
         case 0: {
            T.p_2 composer = (T.p_2) o;
            // Bit 0 is forced on in the passed mask; the captured field is left unchanged.
            int changed = T.q_2.U($view | 1);
            ComposeWidgetsKt.showDismissDialog(
               (c4.a_2) $onDismiss,
               $scheduleAlarm,
               (b0.a_2) $snackbarHostState,
               composer,
               changed,
               $$changed
            );
            return N3.k_2.a;
         }
         case 1: {
            T.p_2 composer = (T.p_2) o;
            int changed = T.q_2.U($view | 1);
            ComponentsKt.SelectableRow(
               (String) $snackbarHostState,
               (c4.a_2) $onDismiss,
               $scheduleAlarm,
               composer,
               changed,
               $$changed
            );
            return N3.k_2.a;
         }
         case 2: {
            T.p_2 composer = (T.p_2) o;
            int changed = T.q_2.U($view | 1);
            CalendarComposables.CalendarItem(
               (CalendarViewModel) $onDismiss,
               (OpenedCalendar) $snackbarHostState,
               $scheduleAlarm,
               composer,
               changed,
               $$changed
            );
            return N3.k_2.a;
         }
         case 3: {
            T.p_2 composer = (T.p_2) o;
            // The mask comes from $$changed here because $view holds the index for this id.
            int changed = T.q_2.U($$changed | 1);
            AlertsUiKt.CustomAlertItem(
               $view,
               $scheduleAlarm,
               (c4.a_2) $onDismiss,
               (c4.c_2) $snackbarHostState,
               composer,
               changed
            );
            return N3.k_2.a;
         }
         // Reached for id 4 and for any id that no constructor sets.
         default: {
            T.p_2 composer = (T.p_2) o;
            int changed = T.q_2.U($view | 1);
            CheckboxComposables.CheckLabel(
               this.$scheduleAlarm,
               (String) $onDismiss,
               (c4.c_2) $snackbarHostState,
               composer,
               changed,
               $$changed
            );
            return N3.k_2.a;
         }
      }
   }

   /**
    * Fixes id 0. content is passed on as the third argument of showDismissDialog.
    */
   public MultiContentLambda(c4.a_2 onDismiss, boolean visible, b0.a_2 content, int changed, int defaults) {
      this.classId = 0;
      this.$onDismiss = onDismiss;
      this.$scheduleAlarm = visible;
      this.$snackbarHostState = content;
      this.$view = changed;
      this.$$changed = defaults;
   }
}
