/*
 * Holds the suspended state for EventListSync.writeEvent, keeping an item list with the resume
 * result and label.
 */
package app.calendar.sync;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EventListSyncState extends ContinuationImpl {
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets label's sign bit, then re-enters writeEvent with this object, a false flag and every
      // other argument null.
      this.label |= Integer.MIN_VALUE;
      return EventListSync.writeEvent(null, null, false, null, null, null, null, null, null, null, this);
   }

   public EventListSyncState(Continuation completion) {
      super(completion);
   }
}
