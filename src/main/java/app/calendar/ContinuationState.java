package app.calendar;

public final class ContinuationState extends U3.c_2 {
   public int label;
   public final FlingScrollConnection owner;
   public long result;
   public Object value;

   public ContinuationState(FlingScrollConnection owner, U3.c_2 continuation) {
      super(continuation);
      this.owner = owner;
   }

   /**
    * Stores the resumed value, then re-enters onPreFling with 0L and this state.
    */
   @Override
   public final Object p(Object value) {
      this.value = value;
      // sign bit flags the call as a resumption of this continuation
      this.label |= Integer.MIN_VALUE;
      return this.owner.onPreFling(0L, this);
   }
}
