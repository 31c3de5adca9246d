/*
 * Stores an account's keys and then its address preference in the view model's secureStore, as a
 * two-argument coroutine body. create copies the captured view model, keys and address into a
 * fresh instance bound to the given completion, and invoke runs that copy's invokeSuspend at once,
 * then returns Unit.INSTANCE itself.
 */
package app.calendar.sync;

import me.galvoza.calendar.core.AccountKeys;
import me.galvoza.calendar.data.SecureStore;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class AddressSaver extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;
   public final AccountKeys $keys;
   public final String $address;

   public AddressSaver(CalendarViewModel viewModel, AccountKeys keys, String address, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
      this.$keys = keys;
      this.$address = address;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      AddressSaver saver = (AddressSaver)this.create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      // p always returns Unit.INSTANCE, so dropping its result loses nothing.
      saver.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new AddressSaver(this.viewModel, this.$keys, this.$address, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows when the coroutine is resumed with a failure, so in that case neither store write
      // happens.
      ResultKt.throwOnFailure(result);
      CalendarViewModel viewModel = this.viewModel;
      viewModel.secureStore.setKeys(this.$keys);
      SecureStore store = viewModel.secureStore;
      // The address goes under the "address" key and is written only after setKeys has returned.
      store.setPref("address", this.$address);
      return Unit.INSTANCE;
   }
}
