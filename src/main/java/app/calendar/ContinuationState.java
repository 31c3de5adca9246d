/*
 * Continuation state for FlingScrollConnection.onPreFling: it keeps the step label and values
 * between suspensions, and resuming it calls onPreFling again with itself.
 */
package app.calendar;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
   public int label;
   public final FlingScrollConnection owner;
   public long result;
   public Object value;

   public ContinuationState(FlingScrollConnection owner, ContinuationImpl continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      // The resumed value is stored before re-entry so onPreFling can read it from this object.
      this.value = value;
      // sign bit flags the call as a resumption of this continuation
      this.label |= Integer.MIN_VALUE;
      return this.owner.onPreFling(0L, this);
   }
}
