/*
 * Kind 0 builds a CounterDecrement and any other kind a CounterIncrement, each over the shared
 * holder with a null second argument, and passes it to m4.B_2.x together with the scope, two nulls
 * and 3.
 */
package app.calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineLauncher implements Function0 {
    public final int kind;
    public final C.G_2 holder;
    public final CoroutineScope scope;

    public CoroutineLauncher(CoroutineScope scope, C.G_2 holder, int i) {
        this.kind = i;
        this.scope = scope;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                m4.B_2.x(this.scope, null, null, new CounterDecrement(this.holder, null), 3);
                return Unit.INSTANCE;
            default:
                m4.B_2.x(this.scope, null, null, new CounterIncrement(this.holder, null), 3);
                return Unit.INSTANCE;
        }
    }
}
