/*
 * Holds the suspended state of a refreshWidgets call so the call can resume later. The fields
 * carry the label, the result delivered on resumption, the owning WidgetStore and a saved Context.
 * invokeSuspend stores the result and marks the label, then calls refreshWidgets again with this
 * same object.
 */
package app.calendar.ui;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Context context;
    public int label;
    public final WidgetStore repository;
    public Object result;

    public RefreshContinuation(WidgetStore widgetStore, ContinuationImpl continuation) {
        super(continuation);
        this.repository = widgetStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before re-entering refreshWidgets. The suspend function can
        // then tell that it is resuming with this object, not starting a new call.
        this.label |= Integer.MIN_VALUE;
        return this.repository.refreshWidgets(null, this);
    }
}
