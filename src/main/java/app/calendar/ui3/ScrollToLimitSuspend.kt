/*
 * Scrolls the sheet toward its limit while content grows.
 */
package app.calendar.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import app.calendar.sync.CalendarViewModel
import kotlin.math.abs
import kotlin.math.max

internal suspend fun scrollToLimitSuspend(
    growing: Boolean,
    linesTarget: Int,
    viewModel: CalendarViewModel,
    scrollState: Animatable<Float, *>,
    maxOffset: Int,
    expanded: MutableState<Boolean>,
) {
    if (!growing) return
    // A positive target expands the sheet and stores it as lastRevealHeight, which
    // scrollToRevealSuspend reuses.
    if (linesTarget > 0) {
        expanded.value = true
        viewModel.sheetMetrics.lastRevealHeight = linesTarget
    }
    if (expanded.value) {
        // Goes to the larger of the two, so target 0 with maxOffset 400 gives 400; gaps of 1px or
        // less skip the animation.
        val target = max(linesTarget, maxOffset)
        if (abs(scrollState.value - target) > 1f) scrollState.animateTo(target.toFloat(), sheetAnimSpec)
    }
}
