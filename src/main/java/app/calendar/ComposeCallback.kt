/*
 * Builds three Compose callbacks: one reacts to each text layout by lowering a progress value
 * toward a target or flagging failure, one launches a progress animation from a fling velocity,
 * and one fills progress-bar semantics with a set-progress action.
 */
package app.calendar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.text.TextLayoutResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ComposeCallback(target: Float, progress: MutableFloatState, failure: MutableState<Boolean>): (TextLayoutResult) -> Unit = { layout: TextLayoutResult ->

    // Shrink step by step until the text fits or the lower bound is reached.
    if (layout.d()) {
        if (progress.floatValue > target) {
            // Each qualifying layout lowers progress by 0.05, clamped at target: with progress
            // 0.32 and target 0.3 the step gives 0.27, which maxOf raises to 0.3, and the next
            // such layout finds progress equal to target and sets failure.
            val newProgress = progress.floatValue - 0.05f
            progress.floatValue = maxOf(target, newProgress)
        } else {
            failure.value = true
        }
    } else {
        failure.value = true
    }
}

fun ComposeCallback(
    scope: CoroutineScope,
    progress: Animatable<Float, AnimationVector1D>,
    threshold: Float
): (Float) -> Unit = { velocity: Float ->

    scope.launch(block = ProgressAnimation(progress, velocity, threshold, null))
}

fun ComposeCallback(
    label: String,
    target: Float,
    failure: MutableState<Float>,
): (SemanticsPropertyReceiver) -> Unit = { properties: SemanticsPropertyReceiver ->

    properties.contentDescription = label
    properties.progressBarRangeInfo = ProgressBarRangeInfo(target, 0f..1f, 0)
    properties[SemanticsActions.SetProgress] = AccessibilityAction(null, ClickableSupport(24, failure))
}
