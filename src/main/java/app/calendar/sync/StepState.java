/*
 * Holds the suspended state for SettingsSyncKt.saveCalendarOrder, keeping the view model and
 * account settings beside the resume result and label.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StepState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public AccountSettings settings;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters saveCalendarOrder with this object and both other
      // arguments null.
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.saveCalendarOrder(null, null, this);
   }

   public StepState(Continuation completion) {
      super(completion);
   }
}
