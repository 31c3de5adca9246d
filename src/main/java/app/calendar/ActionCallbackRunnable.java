package app.calendar;

/**
 * classId picks the action, and only ids 2 and 3 behave differently from the rest.
 */
public final class ActionCallbackRunnable implements c4.a_2 {
   public final c4.c_2 $callback;
   public final c4.a_2 $onDone;
   public final int classId;

   /**
    * Both constructors take the same pair in opposite order and store the id as given.
    */
   public ActionCallbackRunnable(c4.a_2 onDone, c4.c_2 callback, int i) {
      this.classId = i;
      this.$onDone = onDone;
      this.$callback = callback;
   }

   @Override
   public final Object a() {
      switch (this.classId) {
         case 0:
            $callback.k($onDone);
            return N3.k_2.a;
         case 1:
            $callback.k($onDone);
            return N3.k_2.a;
         // onDone runs first, then the callback receives TRUE for id 2 or FALSE for id 3.
         case 2:
            $onDone.a();
            $callback.k(Boolean.TRUE);
            return N3.k_2.a;
         case 3:
            $onDone.a();
            $callback.k(Boolean.FALSE);
            return N3.k_2.a;
         case 4:
            $callback.k($onDone);
            return N3.k_2.a;
         case 5:
            $callback.k($onDone);
            return N3.k_2.a;
         case 6:
            $callback.k($onDone);
            return N3.k_2.a;
         case 7:
            $callback.k($onDone);
            return N3.k_2.a;
         case 8:
            $callback.k($onDone);
            return N3.k_2.a;
         case 9:
            $callback.k($onDone);
            return N3.k_2.a;
         case 10:
            $callback.k($onDone);
            return N3.k_2.a;
         // Ids 0, 1, 4 to 10 and any other value pass onDone itself to the callback.
         default:
            $callback.k($onDone);
            return N3.k_2.a;
      }
   }

   public ActionCallbackRunnable(c4.c_2 callback, c4.a_2 onDone, int i) {
      this.classId = i;
      this.$callback = callback;
      this.$onDone = onDone;
   }
}
