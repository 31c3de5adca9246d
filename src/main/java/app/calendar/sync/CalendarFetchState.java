/*
 * Holds the suspended state for EventSync.updateCalendarTitle, keeping the view model, the resume
 * result and label.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CalendarFetchState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters updateCalendarTitle with this object and its four
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return EventSync.updateCalendarTitle(null, null, null, null, this);
   }

   public CalendarFetchState(Continuation completion) {
      super(completion);
   }
}
