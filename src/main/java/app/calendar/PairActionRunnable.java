package app.calendar;

public final class PairActionRunnable implements c4.a_2 {
   public final c4.c_2 $API_BASE_URL;
   public final c4.a_2 $id;
   public final c4.c_2 $uiState;
   public final int classId;

   /**
    * $API_BASE_URL holds the callback argument.
    */
   public PairActionRunnable(c4.c_2 uiState, c4.a_2 id, c4.c_2 callback, int i) {
      this.classId = i;
      this.$uiState = uiState;
      this.$id = id;
      this.$API_BASE_URL = callback;
   }

   @Override
   public final Object a() {
      // Id 0 wraps the pair with id 2, which reports TRUE. Any other id uses id 3, which reports
      // FALSE.
      switch (this.classId) {
         case 0:
            $uiState.k(new ActionCallbackRunnable($id, $API_BASE_URL, 2));
            return N3.k_2.a;
         default:
            $uiState.k(new ActionCallbackRunnable($id, $API_BASE_URL, 3));
            return N3.k_2.a;
      }
   }
}
