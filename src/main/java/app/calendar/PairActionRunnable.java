/*
 * Hands $uiState a new ActionCallbackRunnable built from $id and $API_BASE_URL, with id 2 for
 * classId 0 and id 3 otherwise. The resulting action runs $id and then passes true or false to
 * $API_BASE_URL.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PairActionRunnable implements Function0 {
   public final Function1 $API_BASE_URL;
   public final Function0 $id;
   public final Function1 $uiState;
   public final int classId;

   public PairActionRunnable(Function1 uiState, Function0 id, Function1 callback, int i) {
      this.classId = i;
      this.$uiState = uiState;
      this.$id = id;
      this.$API_BASE_URL = callback;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            $uiState.invoke(new ActionCallbackRunnable($id, $API_BASE_URL, 2));
            return Unit.INSTANCE;
         default:
            $uiState.invoke(new ActionCallbackRunnable($id, $API_BASE_URL, 3));
            return Unit.INSTANCE;
      }
   }
}
