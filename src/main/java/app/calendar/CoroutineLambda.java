package app.calendar;

import app.recovery.WidgetComposables;

public final class CoroutineLambda extends U3.i_2 implements c4.e_2 {
   public CoroutineLambda(int arity, S3.d_2 completion) {
      super(arity, completion);
   }

   @Override
   public final Object j(Object o, Object o1) {
      // Each call builds a fresh instance through l, so no state carries over between runs.
      CoroutineLambda lambda = (CoroutineLambda) l((S3.d_2) o1, o);
      N3.k_2 unit = N3.k_2.a;
      lambda.p(unit);
      return unit;
   }

   @Override
   public final S3.d_2 l(S3.d_2 completion, Object o) {
      return new CoroutineLambda(2, completion);
   }

   @Override
   public final Object p(Object result) {
      T3.a_2 coroutineSuspended = T3.a_2.COROUTINE_SUSPENDED;
      WidgetComposables.throwUnchecked(result);
      return N3.k_2.a;
   }
}
