package app.calendar.ui;

import android.content.Context;

import continuations.StateContinuation;

public final class ScheduleContinuation extends StateContinuation {
    public Context context;
    public int label;
    public final WidgetStore repository;
    public Object result;

    public ScheduleContinuation(WidgetStore widgetStore, StateContinuation continuation) {
        super(continuation);
        this.repository = widgetStore;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // The top bit of label is set before saveWidgets is re-entered with this frame; the three
        // nulls are passed in place of its arguments.
        this.label |= Integer.MIN_VALUE;
        return this.repository.saveWidgets(null, null, null, this);
    }
}
