/*
 * Drag handler that reorders a calendar by whole steps as the pointer moves. Each drag delta is
 * added to an accumulated offset in an animatable state. When the offset amounts to at least one
 * step, moveCalendar tries to move the calendar by that many positions. A successful move takes
 * those steps out of the offset and plays haptic feedback, while a failed move leaves the offset
 * to keep growing.
 */
package app.calendar.ui3;

import functions.SuspendFunction2;
import runtime.AnimatableState;
import runtime.MutableState;
import haptics.HapticFeedback;
import haptics.HapticFeedbackImpl;
import geometry.DragChange;
import app.core.DragSample;
import app.calendar.sync.SettingsContent;
import math.FormComposables;
import me.galvoza.calendar.core.OpenedCalendar;
import base.Unit;

public final class ScaleDragHandler implements SuspendFunction2 {
    /**
     * Length of one list position in the same units as the drag offset; it divides the offset, so
     * it must not be 0.
     */
    public final float step;
    public final OpenedCalendar calendar;
    public final HapticFeedback feedback;
    public final AnimatableState offsetState;
    /**
     * Ordered calendar state given to moveCalendar; the calendar's id locates the entry to move.
     */
    public final MutableState state;

    public ScaleDragHandler(float f, OpenedCalendar openedCalendar, HapticFeedback hapticFeedback, AnimatableState animatableState, MutableState mutableState) {
        this.step = f;
        this.calendar = openedCalendar;
        this.feedback = hapticFeedback;
        this.offsetState = animatableState;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DragSample dragSample = (DragSample) obj;
        DragChange dragChange = (DragChange) obj2;
        // The sample is reset on every change, before the offset is updated.
        dragSample.reset();
        AnimatableState animatableState = this.offsetState;
        animatableState.setValue(DragChange.toPixels(dragChange.delta) + animatableState.getValue());
        // Move the calendar by whole steps and keep the remaining offset.
        int steps = FormComposables.roundToInt(animatableState.getValue() / this.step);
        // Example: with a step of 40 and an offset of 80 after this delta, steps is 2. If the move
        // succeeds the offset drops to 0; if it fails the offset stays at 80 and grows with the
        // next drag.
        if (steps != 0 && SettingsContent.moveCalendar(steps, this.state, this.calendar.getId())) {
            animatableState.setValue(animatableState.getValue() - steps * this.step);
            ((HapticFeedbackImpl) this.feedback).performHapticFeedback(9);
        }
        return Unit.INSTANCE;
    }
}
