/*
 * Holds the suspended state for the service's retrySync, keeping only the resume result, label and
 * the CalendarViewModel it calls back into.
 */
package app.calendar.sync;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceStepState extends ContinuationImpl {
   public Object result;
   public int label;
   public final CalendarViewModel service;

   public ServiceStepState(CalendarViewModel service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters retrySync on the stored service with this object as
      // its only argument.
      this.label |= Integer.MIN_VALUE;
      return this.service.retrySync(this);
   }
}
