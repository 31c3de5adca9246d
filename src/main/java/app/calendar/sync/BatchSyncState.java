/*
 * Holds the suspended state for EventSync.sendInvites: five untyped saved values plus the resume
 * result and label.
 */
package app.calendar.sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchSyncState extends ContinuationImpl {
   public Object savedFirst;
   public Object savedSecond;
   public Object savedThird;
   public Object savedFourth;
   public Object savedFifth;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Records the result and sets label's sign bit before re-entering sendInvites with all five
      // other arguments null.
      this.label |= Integer.MIN_VALUE;
      return EventSync.sendInvites(null, null, null, null, null, this);
   }

   public BatchSyncState(Continuation completion) {
      super(completion);
   }
}
