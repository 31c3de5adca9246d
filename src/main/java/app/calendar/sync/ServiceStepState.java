package app.calendar.sync;

/**
 * Calls service.retrySync with only this instance, so the call's inputs come from its fields.
 */
public final class ServiceStepState extends U3.c_2 {
   public Object result;
   public int label;
   public final CalendarViewModel service;

   public ServiceStepState(CalendarViewModel service, U3.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.retrySync(this);
   }
}
