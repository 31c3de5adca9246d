package app.calendar.sync;

import java.util.List;

/**
 * Passed to EventSync.fetchInvitations with both other arguments null.
 */
public final class EventBatchState extends U3.c_2 {
   public List items;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.fetchInvitations(null, null, this);
   }

   public EventBatchState(S3.d_2 completion) {
      super(completion);
   }
}
