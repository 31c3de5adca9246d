/*
 * Holds the suspended state of a saveWidgets call. invokeSuspend stores the resumed result, marks
 * the label's top bit and re-enters saveWidgets with this object, returning whatever that call
 * returns. The context field keeps a Context across the suspension point.
 */
package app.calendar.ui;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScheduleContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public final WidgetStore repository;
    public Object result;

    public ScheduleContinuation(WidgetStore widgetStore, ContinuationImpl continuation) {
        super(continuation);
        this.repository = widgetStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The three leading arguments are null on resumption, so the state needed to continue must
        // come from this continuation's fields.
        return this.repository.saveWidgets(null, null, null, this);
    }
}
