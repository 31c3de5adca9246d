/*
 * Opens the sealed settings kept in a map under "sealed_settings" with the account's sent key, as
 * a two-argument coroutine body that returns what SealedSettings.open returns. create rebuilds it
 * with the same map and keys, and invoke runs the copy at once.
 */
package app.calendar.sync;

import java.util.Map;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.SealedSettings;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class SealedSettingsDecoder extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Map $values;
   public final AccountKeys $keys;

   public SealedSettingsDecoder(Map values, AccountKeys keys, Continuation completion) {
      super(2, completion);
      this.$values = values;
      this.$keys = keys;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SealedSettingsDecoder)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SealedSettingsDecoder(this.$values, this.$keys, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      SealedSettings settings = SealedSettings.INSTANCE;
      Object stored = this.$values.get("sealed_settings");
      String sealedText = null;
      // A missing entry, or one that is not a String, leaves sealedText null, and that null is
      // passed to open as it is.
      if(stored instanceof String) {
         sealedText = (String)stored;
      }

      byte[] key = this.$keys.getSentKey();
      // Nothing here is caught, unlike in SealedSettingsCheck, so a failure in getSentKey or open
      // propagates to the caller.
      return SealedSettings.open(key, sealedText);
   }
}
