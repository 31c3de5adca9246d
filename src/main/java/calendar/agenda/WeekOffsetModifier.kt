/*
 * Works out the pixel offset of an indicator that slides across a row of equal-width items as the
 * float state changes.
 */
package calendar.agenda

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

internal class WeekOffsetModifier(private val itemWidth: Float, private val startPadding: Float, private val endPadding: Float, private val offsetState: State<Float>) {
    operator fun invoke(density: Density): IntOffset {
        val f = offsetState.value
        // For example, an itemWidth of 40, a startPadding of 8 and a state of 2.5 give 16 + 100 =
        // 116 dp.
        val x = (itemWidth - startPadding) / 2 + (f * itemWidth)
        // Fixed vertical offset of 10 dp plus endPadding.
        val y = 6 + endPadding + 4
        with(density) { return IntOffset(x.dp.roundToPx(), y.dp.roundToPx()) }
    }
}
