/*
 * Holds the suspended state for the service's handleSignIn, keeping a title, the resume result,
 * label and the CalendarViewModel whose method it re-enters.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessCalendarState extends ContinuationImpl {
   public String title;
   public Object result;
   public int label;
   public final CalendarViewModel service;

   public ProcessCalendarState(CalendarViewModel service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then calls handleSignIn on the stored service with three null
      // arguments and this object.
      this.label |= Integer.MIN_VALUE;
      return this.service.handleSignIn(null, null, null, this);
   }
}
