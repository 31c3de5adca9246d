/*
 * Reads the address from the view model's secureStore and returns it as the result of a
 * two-argument coroutine body. create binds a copy holding only the view model to the given
 * completion, and invoke runs it immediately and hands back getAddress's value.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class StoreSnapshotJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;

   public StoreSnapshotJob(CalendarViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StoreSnapshotJob)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new StoreSnapshotJob(this.viewModel, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown before the store is read, so no address is returned in
      // that case.
      ResultKt.throwOnFailure(result);
      return this.viewModel.secureStore.getAddress();
   }
}
