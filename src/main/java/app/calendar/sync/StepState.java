package app.calendar.sync;

/**
 * Passed to SettingsSyncKt.saveCalendarOrder with both other arguments null; it carries the
 * settings.
 */
public final class StepState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public AccountSettings settings;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.saveCalendarOrder(null, null, this);
   }

   public StepState(S3.d_2 completion) {
      super(completion);
   }
}
