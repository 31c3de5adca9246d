package app.calendar.sync;

/**
 * Passed to EventSync.updateCalendarTitle with all four other arguments null.
 */
public final class CalendarFetchState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.updateCalendarTitle(null, null, null, null, this);
   }

   public CalendarFetchState(S3.d_2 completion) {
      super(completion);
   }
}
