/*
 * Loads the calendar cache only when the view model's waiting list has pending entries, as a
 * two-argument coroutine body whose result is that load or null.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class PrimaryCalendarJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final CalendarViewModel viewModel;

   public PrimaryCalendarJob(CalendarViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Builds a fresh copy bound to completion and returns its invokeSuspend value directly, so
      // null can reach the caller.
      return ((PrimaryCalendarJob)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new PrimaryCalendarJob(this.viewModel, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      CalendarViewModel viewModel = this.viewModel;
      Object primary;
      // An empty pending list yields null and leaves the cache unread; a non-empty list, even with
      // a single entry, triggers calendarCache.load.
      if(!viewModel.getWaiting().pending().isEmpty()) {
         primary = viewModel.calendarCache.load();
      } else {
         primary = null;
      }

      return primary;
   }
}
