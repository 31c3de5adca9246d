/*
 * Wraps a single call on the view model's secureStore in a two-argument coroutine body; create
 * binds a copy holding just the view model to the given completion, and invoke runs that copy
 * inside the call itself.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

/**
 * Clears the account data in secureStore. j drops p's result and returns Unit.INSTANCE, which p returns
 * anyway.
 */
public final class SettingsFlushJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;

   public SettingsFlushJob(CalendarViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SettingsFlushJob job = (SettingsFlushJob)this.create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SettingsFlushJob(this.viewModel, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resume result is rethrown, and the store is then left untouched.
      ResultKt.throwOnFailure(result);
      // The store is reached through the view model when the body runs, not captured when the job
      // is built.
      this.viewModel.secureStore.clearAccountData();
      return Unit.INSTANCE;
   }
}
