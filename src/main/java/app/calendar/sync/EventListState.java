package app.calendar.sync;

import java.util.List;

/**
 * Passed to SettingsSyncKt.parseAccountSettings with all four other arguments null.
 */
public final class EventListState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.parseAccountSettings(null, null, null, null, this);
   }

   public EventListState(S3.d_2 completion) {
      super(completion);
   }
}
