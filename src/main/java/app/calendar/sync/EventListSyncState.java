package app.calendar.sync;

import java.util.List;

/**
 * Passed to EventListSync.writeEvent with every other argument null or false; only this instance
 * carries data.
 */
public final class EventListSyncState extends U3.c_2 {
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventListSync.writeEvent(null, null, false, null, null, null, null, null, null, null, this);
   }

   public EventListSyncState(S3.d_2 completion) {
      super(completion);
   }
}
