package app.calendar.ui3

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import kotlinx.coroutines.delay

/** Moves the sheet once its height is known. When not [allDay] it slides the
 *  sheet out past its height and hides it; otherwise it pulls the sheet back
 *  into range, animates to the remembered reveal height (or a 300dp default),
 *  waits, and settles at [maxOffset] unless the sheet is expanded. */
internal suspend fun scrollToRevealSuspend(
    allDay: Boolean,
    scrollState: Animatable<Float, *>,
    viewModel: CalendarViewModel,
    maxOffset: Int,
    expanded: MutableState<Boolean>,
    visible: MutableState<Boolean>,
    density: Density,
    sheetHeight: IntState,
) {
    // A zero height means the sheet hasn't been measured yet, so no offset can be computed and
    // nothing moves.
    if (sheetHeight.intValue == 0) return
    if (!allDay) {
        // The extra 40 units push the sheet fully past its own height before it is hidden.
        scrollState.animateTo(-sheetHeight.intValue.toFloat() - 40f, tween(280))
        visible.value = false
        return
    }
    val aboveTop = -sheetHeight.intValue
    // Start no farther than one sheet height above the top.
    if (scrollState.value < aboveTop) {
        scrollState.snapTo(aboveTop.toFloat())
    }
    // If no reveal height is remembered, fall back to 300dp in pixels for this density.
    val target = viewModel.sheetMetrics.lastRevealHeight.takeIf { it > 0 } ?: with(density) { 300.dp.roundToPx() }
    scrollState.animateTo(target.toFloat(), sheetAnimSpec)
    delay(500)
    if (!expanded.value) scrollState.animateTo(maxOffset.toFloat(), sheetAnimSpec)
}
