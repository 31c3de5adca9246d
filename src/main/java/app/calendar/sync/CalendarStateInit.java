package app.calendar.sync;

/**
 * Passed to EventSync.updateMemberRole with all three other arguments null.
 */
public final class CalendarStateInit extends U3.c_2 {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.updateMemberRole(null, null, null, this);
   }

   public CalendarStateInit(S3.d_2 completion) {
      super(completion);
   }
}
