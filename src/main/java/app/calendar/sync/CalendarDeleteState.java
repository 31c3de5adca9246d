package app.calendar.sync;

/**
 * Passed to EventSync.applyCalendarChange with both other arguments null.
 */
public final class CalendarDeleteState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.applyCalendarChange(null, null, this);
   }

   public CalendarDeleteState(S3.d_2 completion) {
      super(completion);
   }
}
