/*
 * Click handler that boxes the stored int and passes it to onSelect, then returns Unit; a value of
 * 3 becomes onSelect.invoke(3).
 */
package app.calendar.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntSelectAction implements Function0 {
     public final Function1 $onSelect;
     public final int $value;

     public IntSelectAction(int value, Function1 onSelect) {
          super();
          this.$onSelect = onSelect;
          this.$value = value;
     }

     @Override
     public final Object invoke() {
          final Integer n = this.$value;
          this.$onSelect.invoke(n);
          return Unit.INSTANCE;
     }
}
