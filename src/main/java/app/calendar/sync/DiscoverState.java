package app.calendar.sync;

/**
 * Passed to CalendarActions.addCalendarAccount with all four other arguments null.
 */
public final class DiscoverState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return CalendarActions.addCalendarAccount(null, null, null, null, this);
   }

   public DiscoverState(S3.d_2 completion) {
      super(completion);
   }
}
