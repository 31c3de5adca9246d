/*
 * Animates the progress back to zero with Animatable's default spec, suspending until done.
 */
package app.calendar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun resetProgressCoroutine(progress: Animatable<Float, AnimationVector1D>) {
    progress.animateTo(0f)
}
