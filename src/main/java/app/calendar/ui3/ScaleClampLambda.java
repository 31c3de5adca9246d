/*
 * Decides, when a drag or fling ends, whether to dismiss or spring back. Each invoke builds a new
 * instance with the caller's continuation, takes the second argument as the target scale and runs
 * the body at once, without suspending. A target above 900 dismisses the keyboard. Otherwise the
 * current value of the animatable state is checked: above 160 it dismisses, and at 160 or below
 * the state resets to 0.
 */
package app.calendar.ui3;

import runtime.AnimatableState;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import suspending.ContinuationImpl;
import platform.KeyboardHost;
import functions.Function3;
import picker.DatePickerState;
import base.Unit;
import animation.SpringSpec;
import app.calendar.sync.CalendarViewModel;
import app.recovery.WidgetComposables;

public final class ScaleClampLambda extends ContinuationImpl implements Function3 {
    /**
     * Set by invoke on the fresh instance before the body runs; the first argument to invoke is
     * ignored.
     */
    public float targetScale;
    public final AnimatableState scaleState;
    public final DatePickerState scrollState;
    public final KeyboardHost listState;
    public final CalendarViewModel scope;

    public ScaleClampLambda(AnimatableState animatableState, DatePickerState datePickerState, KeyboardHost keyboardHost, CalendarViewModel calendarViewModel, Continuation continuation) {
        super(3, continuation);
        this.scaleState = animatableState;
        this.scrollState = datePickerState;
        this.listState = keyboardHost;
        this.scope = calendarViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ScaleClampLambda scaleClampLambda = new ScaleClampLambda(this.scaleState, this.scrollState, this.listState, this.scope, (Continuation) obj3);
        scaleClampLambda.targetScale = ((Number) obj2).floatValue();
        return scaleClampLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        WidgetComposables.throwUnchecked(obj);
        // Example: a target of 1000 dismisses whatever the current offset is. A target of 500 with
        // a current value of 200 also dismisses, while 500 with 100 resets the value to 0.
        if (this.targetScale > 900.0f) {
            EventEditorKt.dismissKeyboard(this.scrollState, this.listState, this.scope);
        } else {
            SpringSpec springSpec = EventEditorKt.springSpec;
            AnimatableState animatableState = this.scaleState;
            // Exactly 160 does not pass the strict test, so it resets rather than dismisses.
            if (animatableState.getValue() > 160.0f) {
                EventEditorKt.dismissKeyboard(this.scrollState, this.listState, this.scope);
            } else {
                animatableState.setValue(0.0f);
            }
        }
        return Unit.INSTANCE;
    }
}
