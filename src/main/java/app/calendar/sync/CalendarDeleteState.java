/*
 * Holds the suspended state for EventSync.applyCalendarChange, keeping the view model, the resume
 * result and label.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CalendarDeleteState extends ContinuationImpl {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then calls applyCalendarChange again with this object and both
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return EventSync.applyCalendarChange(null, null, this);
   }

   public CalendarDeleteState(Continuation completion) {
      super(completion);
   }
}
