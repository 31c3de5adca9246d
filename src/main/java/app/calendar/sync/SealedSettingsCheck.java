package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.SealedSettings;

/**
 * Like SealedSettingsDecoder, but it takes the sealed text directly and turns any failure to open
 * into null.
 */
public final class SealedSettingsCheck extends U3.i_2 implements c4.e_2 {
   public Object scope;
   public final String sealedText;
   public final AccountKeys keys;

   public SealedSettingsCheck(String sealedText, AccountKeys keys, S3.d_2 completion) {
      super(2, completion);
      this.sealedText = sealedText;
      this.keys = keys;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((SealedSettingsCheck)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      SealedSettingsCheck check = new SealedSettingsCheck(this.sealedText, this.keys, completion);
      // Unlike the other jobs here, the copy keeps the scope value.
      check.scope = value;
      return check;
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      String sealedText = this.sealedText;
      AccountKeys keys = this.keys;
      Object opened;

      // Catching Throwable also covers Error subclasses, not only exceptions.
      try {
         SealedSettings settings = SealedSettings.INSTANCE;
         byte[] key = keys.getSentKey();
         opened = SealedSettings.open(key, sealedText);
      } catch (Throwable failure) {
         opened = x4.c0_2.E(failure);
      }

      // a failed open yields null
      return opened instanceof N3.f_2 ? null : opened;
   }
}
