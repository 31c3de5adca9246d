/*
 * Collects back-gesture events and snaps the captured Animatable to a value taken from each
 * event's progress: kind 0 shrinks the value as the gesture advances, any other kind follows the
 * progress directly.
 */
package app.calendar;

import androidx.activity.BackEventCompat;
import androidx.compose.animation.core.Animatable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class ScaleAnimation implements FlowCollector {
    public final int kind;
    public final Animatable animatable;

    public ScaleAnimation(Animatable animatable, int i) {
        this.kind = i;
        this.animatable = animatable;
    }

    @Override
    public final Object emit(Object item, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // Maps progress 0 to 1.0 and progress 1 to 0.6; halfway, 0.5, gives 1 - 0.2 = 0.8.
                float target = 1.0f - (((BackEventCompat) item).getProgress() * 0.4f);
                Float target2 = new Float(target);
                Object result = this.animatable.snapTo(target2, continuation);
                // The suspension marker is returned as is. Any other result is replaced by
                // Unit.INSTANCE.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            default:
                // The raw progress is the target, so a progress of 0.25 snaps the value to 0.25.
                float alpha = ((BackEventCompat) item).getProgress();
                Float alphaObj = new Float(alpha);
                Object result2 = this.animatable.snapTo(alphaObj, continuation);
                return result2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result2;
        }
    }
}
