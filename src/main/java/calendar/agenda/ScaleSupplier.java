package calendar.agenda;

import app.calendar.forms.FormComposables;
import kotlin.jvm.functions.Function0;

/**
 * Reads the scroll state each time it is invoked, so callers always get the current value.
 */
public final class ScaleSupplier implements Function0 {
    public final int kind;
    public final DateScrollState source;

    public ScaleSupplier(DateScrollState dateScrollState, int i) {
        this.kind = i;
        this.source = dateScrollState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Floors toward negative infinity before narrowing, so 2.7 gives 2 and -0.3 gives
                // -1.
                return Long.valueOf((long) Math.floor(this.source.getCurrentOffset()));
            case 1:
                return FormComposables.roundOffset(this.source.getCurrentOffset());
            default:
                return this.source.dayAnimatable.getValue();
        }
    }
}
