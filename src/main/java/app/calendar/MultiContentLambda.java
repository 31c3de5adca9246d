/*
 * Replays one of five composables with values captured at construction; each constructor fixes
 * classId and packs its arguments into the same shared fields. $onDismiss and $snackbarHostState
 * are plain Objects whose real type depends on the id, $scheduleAlarm carries the one boolean, and
 * $view and $$changed carry two ints. invoke casts the fields back to the types the matching
 * constructor accepted and calls showDismissDialog, SelectableRow, CalendarItem, CustomAlertItem
 * or CheckLabel.
 */
package app.calendar;

import me.galvoza.calendar.core.OpenedCalendar;
import app.calendar.sync.CalendarViewModel;
import app.ui.common.ComposeWidgetsKt;
import app.calendar.ui2.AlertsUiKt;
import calendar.ui.CheckboxComposables;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiContentLambda implements Function2 {
   public final int classId;
   public final boolean $scheduleAlarm;
   public final int $view;
   public final int $$changed;
   public final Object $onDismiss;
   public final Object $snackbarHostState;

   /**
    * Id 1 keeps the title in $snackbarHostState, the click callback in $onDismiss, the changed
    * mask in $view and the defaults mask in $$changed.
    */
   public MultiContentLambda(String title, Function0 onClick, boolean selected, int changed, int defaults) {
      this.classId = 1;
      this.$snackbarHostState = title;
      this.$onDismiss = onClick;
      this.$scheduleAlarm = selected;
      this.$view = changed;
      this.$$changed = defaults;
   }

   /**
    * Id 2 puts the view model in $onDismiss and the calendar in $snackbarHostState; the ints
    * follow the same changed-then-defaults layout as id 1.
    */
   public MultiContentLambda(CalendarViewModel viewModel, OpenedCalendar calendar, boolean selected, int changed, int defaults) {
      this.classId = 2;
      this.$onDismiss = viewModel;
      this.$snackbarHostState = calendar;
      this.$scheduleAlarm = selected;
      this.$view = changed;
      this.$$changed = defaults;
   }

   /**
    * Id 4, reached through the default branch, keeps the label in $onDismiss and the check
    * callback in $snackbarHostState.
    */
   public MultiContentLambda(boolean checked, String label, Function1 onCheckedChange, int changed, int defaults) {
      this.classId = 4;
      this.$scheduleAlarm = checked;
      this.$onDismiss = label;
      this.$snackbarHostState = onCheckedChange;
      this.$view = changed;
      this.$$changed = defaults;
   }

   /**
    * Id 3 breaks the int layout: $view holds the item index and $$changed holds the changed mask,
    * and no defaults mask is kept.
    */
   public MultiContentLambda(int index, boolean error, Function0 text, Function1 ensureVisible, int changed) {
      this.classId = 3;
      this.$view = index;
      this.$scheduleAlarm = error;
      this.$onDismiss = text;
      this.$snackbarHostState = ensureVisible;
      this.$$changed = changed;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      switch (this.classId) {
         case 0: {
            Composer composer = (Composer) o;
            // For id 0, as for ids 1, 2 and 4, $view holds the changed mask and $$changed the
            // defaults mask passed last.
            int changed = RecomposeScopeImplKt.updateChangedFlags($view | 1);
            ComposeWidgetsKt.showDismissDialog(
               (Function0) $onDismiss,
               $scheduleAlarm,
               (ComposableLambda) $snackbarHostState,
               composer,
               changed,
               $$changed
            );
            return Unit.INSTANCE;
         }
         case 1: {
            Composer composer = (Composer) o;
            int changed = RecomposeScopeImplKt.updateChangedFlags($view | 1);
            ComponentsKt.SelectableRow(
               (String) $snackbarHostState,
               (Function0) $onDismiss,
               $scheduleAlarm,
               composer,
               changed,
               $$changed
            );
            return Unit.INSTANCE;
         }
         case 2: {
            Composer composer = (Composer) o;
            int changed = RecomposeScopeImplKt.updateChangedFlags($view | 1);
            CalendarComposables.CalendarItem(
               (CalendarViewModel) $onDismiss,
               (OpenedCalendar) $snackbarHostState,
               $scheduleAlarm,
               composer,
               changed,
               $$changed
            );
            return Unit.INSTANCE;
         }
         case 3: {
            Composer composer = (Composer) o;
            // Only this branch builds the mask from $$changed, because id 3 stored its changed
            // mask there; $view goes to CustomAlertItem as the index.
            int changed = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
            AlertsUiKt.CustomAlertItem(
               $view,
               $scheduleAlarm,
               (Function0) $onDismiss,
               (Function1) $snackbarHostState,
               composer,
               changed
            );
            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer) o;
            int changed = RecomposeScopeImplKt.updateChangedFlags($view | 1);
            CheckboxComposables.CheckLabel(
               this.$scheduleAlarm,
               (String) $onDismiss,
               (Function1) $snackbarHostState,
               composer,
               changed,
               $$changed
            );
            return Unit.INSTANCE;
         }
      }
   }

   /**
    * Id 0 puts the dismiss callback in $onDismiss, the visibility flag in $scheduleAlarm and the
    * dialog content in $snackbarHostState.
    */
   public MultiContentLambda(Function0 onDismiss, boolean visible, ComposableLambda content, int changed, int defaults) {
      this.classId = 0;
      this.$onDismiss = onDismiss;
      this.$scheduleAlarm = visible;
      this.$snackbarHostState = content;
      this.$view = changed;
      this.$$changed = defaults;
   }
}
