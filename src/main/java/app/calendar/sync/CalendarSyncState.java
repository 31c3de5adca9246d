package app.calendar.sync;

/**
 * Passed to EventSync.revokeMember with all four other arguments null.
 */
public final class CalendarSyncState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.revokeMember(null, null, null, null, this);
   }

   public CalendarSyncState(S3.d_2 completion) {
      super(completion);
   }
}
