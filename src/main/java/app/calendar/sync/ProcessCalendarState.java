package app.calendar.sync;

/**
 * Passed to service.handleSignIn with every other argument null, so its fields carry the data that
 * call gets.
 */
public final class ProcessCalendarState extends U3.c_2 {
   public String title;
   public Object result;
   public int label;
   public final CalendarViewModel service;

   public ProcessCalendarState(CalendarViewModel service, U3.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.handleSignIn(null, null, null, this);
   }
}
