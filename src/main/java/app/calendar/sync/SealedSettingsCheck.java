/*
 * Tries to open a sealed settings text with the account's sent key, as a two-argument coroutine
 * body whose result is the opened value or null. create binds a copy with the same text and keys
 * to the given completion and also stores the incoming value in scope, which invokeSuspend never
 * reads. invoke runs that copy at once and returns its result.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.core.SealedSettings;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Result;

public final class SealedSettingsCheck extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object scope;
   public final String sealedText;
   public final AccountKeys keys;

   public SealedSettingsCheck(String sealedText, AccountKeys keys, Continuation completion) {
      super(2, completion);
      this.sealedText = sealedText;
      this.keys = keys;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SealedSettingsCheck)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      SealedSettingsCheck check = new SealedSettingsCheck(this.sealedText, this.keys, completion);
      check.scope = value;
      return check;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Only a failed resume result escapes as an exception; failures while opening are handled
      // below.
      ResultKt.throwOnFailure(result);
      String sealedText = this.sealedText;
      AccountKeys keys = this.keys;
      Object opened;

      // Every Throwable, including one from getSentKey and not just from open, is caught and
      // wrapped with createFailure, so nothing thrown in this block reaches the caller.
      try {
         SealedSettings settings = SealedSettings.INSTANCE;
         byte[] key = keys.getSentKey();
         opened = SealedSettings.open(key, sealedText);
      } catch (Throwable failure) {
         opened = ResultKt.createFailure(failure);
      }

      // a failed open yields null
      return opened instanceof Result.Failure ? null : opened;
   }
}
