/*
 * Coroutine continuation for CalendarWidget.provideGlance. When resumed it stores the result, sets
 * the sign bit of label and calls provideGlance again with null arguments and itself.
 */
package app.calendar.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final CalendarWidget this$0;

   public ResumeContinuation(CalendarWidget widget, ContinuationImpl completion) {
      super(completion);
      this.this$0 = widget;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // ORing with Integer.MIN_VALUE keeps the lower bits, so label 1 becomes -2147483647.
      this.label |= Integer.MIN_VALUE;
      this.this$0.provideGlance(null, null, this);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
