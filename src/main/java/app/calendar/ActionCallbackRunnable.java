/*
 * Wraps two Kotlin function objects as a no-argument action whose behaviour is picked by classId.
 * Most ids, including any not listed, pass the Function0 to the Function1. Ids 2 and 3 instead run
 * the Function0 first and then call the Function1 with true or false. The two constructors take
 * the same three values in a different parameter order.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionCallbackRunnable implements Function0 {
   public final Function1 $callback;
   public final Function0 $onDone;
   public final int classId;

   public ActionCallbackRunnable(Function0 onDone, Function1 callback, int i) {
      this.classId = i;
      this.$onDone = onDone;
      this.$callback = callback;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 1:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 2:
            // Order matters here: $onDone runs before the callback receives the boolean, so
            // whatever $onDone changes is already visible to the callback.
            $onDone.invoke();
            $callback.invoke(Boolean.TRUE);
            return Unit.INSTANCE;
         case 3:
            $onDone.invoke();
            $callback.invoke(Boolean.FALSE);
            return Unit.INSTANCE;
         case 4:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 5:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 6:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 7:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 8:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 9:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         case 10:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
         default:
            $callback.invoke($onDone);
            return Unit.INSTANCE;
      }
   }

   /**
    * Same fields as the first constructor; only the argument order differs. PairActionRunnable,
    * for example, goes through the first one by passing (Function0, Function1, id).
    */
   public ActionCallbackRunnable(Function1 callback, Function0 onDone, int i) {
      this.classId = i;
      this.$callback = callback;
      this.$onDone = onDone;
   }
}
