/*
 * A suspend lambda of arity 2 whose body only rethrows a failed result and otherwise returns Unit.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class CoroutineLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public CoroutineLambda(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      // create ignores its first argument and builds a fresh instance with the given completion,
      // which invoke then runs once with Unit as the result.
      CoroutineLambda lambda = (CoroutineLambda) create(o, (Continuation) o1);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object o, Continuation completion) {
      return new CoroutineLambda(2, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // throwOnFailure rethrows if the resumed value is a failure; otherwise the body finishes at
      // once without suspending.
      ResultKt.throwOnFailure(result);
      return Unit.INSTANCE;
   }
}
