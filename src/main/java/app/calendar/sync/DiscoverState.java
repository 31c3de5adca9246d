/*
 * Holds the suspended state for CalendarActions.addCalendarAccount, keeping the view model, the
 * resume result and label.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DiscoverState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters addCalendarAccount with this object and its three
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return CalendarActions.addCalendarAccount(null, null, null, null, this);
   }

   public DiscoverState(Continuation completion) {
      super(completion);
   }
}
