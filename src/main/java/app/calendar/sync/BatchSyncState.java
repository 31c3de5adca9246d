package app.calendar.sync;

/**
 * State for EventSync.sendInvites; its five saved slots are typed Object and must be cast back
 * when read.
 */
public final class BatchSyncState extends U3.c_2 {
   public Object savedFirst;
   public Object savedSecond;
   public Object savedThird;
   public Object savedFourth;
   public Object savedFifth;
   public Object result;
   public int label;

   @Override
   public final Object p(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return EventSync.sendInvites(null, null, null, null, null, this);
   }

   public BatchSyncState(S3.d_2 completion) {
      super(completion);
   }
}
