/*
 * Holds the suspended state for EventSync.loadInvitationStatus, keeping a list of items together
 * with the resume result and label.
 */
package app.calendar.sync;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Passed to EventSync.loadInvitationStatus with both other arguments null.
 */
public final class EventBatchState extends ContinuationImpl {
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The result is recorded first and the sign bit is set on label next, so both are already in
      // place when the callee receives this object.
      this.label |= Integer.MIN_VALUE;
      return EventSync.loadInvitationStatus(null, null, this);
   }

   public EventBatchState(Continuation completion) {
      super(completion);
   }
}
