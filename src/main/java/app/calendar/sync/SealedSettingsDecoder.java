package app.calendar.sync;

import java.util.Map;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.SealedSettings;

/**
 * Opens the "sealed_settings" entry of the given map with the account's sent key.
 */
public final class SealedSettingsDecoder extends U3.i_2 implements c4.e_2 {
   public final Map $values;
   public final AccountKeys $keys;

   public SealedSettingsDecoder(Map values, AccountKeys keys, S3.d_2 completion) {
      super(2, completion);
      this.$values = values;
      this.$keys = keys;
   }

   @Override
   public final Object j(Object scope, Object completion) {
      return ((SealedSettingsDecoder)this.l((S3.d_2)completion, scope)).p(N3.k_2.a);
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object value) {
      return new SealedSettingsDecoder(this.$values, this.$keys, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 suspended = T3.a_2.COROUTINE_SUSPENDED;
      x4.c0_2.k0(result);
      SealedSettings settings = SealedSettings.INSTANCE;
      Object stored = this.$values.get("sealed_settings");
      // A missing or non-String entry leaves sealedText null, so open receives null rather than
      // the raw value.
      String sealedText = null;
      if(stored instanceof String) {
         sealedText = (String)stored;
      }

      byte[] key = this.$keys.getSentKey();
      return SealedSettings.open(key, sealedText);
   }
}
