package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;

/**
 * Passed to SettingsSyncKt.loadAccountSettings with both other arguments null, so only this
 * instance carries data in.
 */
public final class KeysLoadState extends U3.c_2 {
   public CalendarViewModel viewModel;
   public AccountKeys keys;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.loadAccountSettings(null, null, this);
   }

   public KeysLoadState(S3.d_2 completion) {
      super(completion);
   }
}
