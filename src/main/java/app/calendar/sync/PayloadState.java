package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;

/**
 * State for SettingsSyncKt.fetchSealedSettingsLocked; the lock is kept here with the keys and the
 * saved value.
 */
public final class PayloadState extends U3.c_2 {
   public Object savedValue;
   public AccountKeys keys;
   public u4.a_2 lock;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SettingsSyncKt.fetchSealedSettingsLocked(null, null, this);
   }

   public PayloadState(S3.d_2 completion) {
      super(completion);
   }
}
