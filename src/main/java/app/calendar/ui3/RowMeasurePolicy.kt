package app.calendar.ui3

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

/**
 * Lays out three parts: two side columns of equal width around a center part
 * that gets the remaining width.
 */
internal object RowMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Side columns: measured with zero min constraints so they report their natural size.
        val sideConstraint = constraints.copy(minWidth = 0, minHeight = 0)
        // Expects at least three children, in order left, center, right.
        val left = measurables[0].measure(sideConstraint)
        val right = measurables[2].measure(sideConstraint)

        val width = constraints.maxWidth
        // Both sides take the wider column plus 8dp so the center stays centered, e.g. left 40px,
        // right 56px, 8dp as 8px gives side 64.
        val side = maxOf(left.width, right.width) + 8.dp.roundToPx()
        // Clamped at 0 when the sides alone exceed the row, e.g. 360 - 2*64 = 232.
        val centerWidth = maxOf(width - side * 2, 0)
        val center = measurables[1].measure(Constraints(maxWidth = centerWidth))
        val rowHeight = maxOf(constraints.minHeight, left.height, right.height, center.height)

        return layout(width, rowHeight, placementBlock = ThreeItemLayout(left, rowHeight, center, side, right, width))
    }
}
