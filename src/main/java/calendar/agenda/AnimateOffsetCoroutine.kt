/*
 * Animates offsetAnim toward the model's day count as a float and suspends until the spring, with
 * stiffness 380, settles or is cancelled.
 */
package calendar.agenda

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import app.calendar.sync.CalendarViewModel as AppModel

private suspend fun animateOffsetCoroutine(
    offsetAnim: Animatable<Float, AnimationVector1D>,
    model: AppModel,
) {
    offsetAnim.animateTo(model.dayCount.toFloat(), spring(stiffness = 380f))
}
