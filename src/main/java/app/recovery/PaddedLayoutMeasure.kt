package app.recovery

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Measures the content 24dp wider on each side than the incoming maximum width
// and places it shifted left by that inset.
class PaddedLayoutMeasure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        p1: MeasureScope,
        p2: Measurable,
        p3: Constraints,
    ): MeasureResult {
        val scope = p1
        val measurable = p2
        val constraints = p3
        val inset = with(scope) { 24.dp.roundToPx() }
        // With inset 48 and a maximum width of 360, content is measured 456 wide but the layout
        // reports 360, so 48 hangs over each side.
        val width = inset * 2 + constraints.maxWidth
        val placeable = measurable.measure(constraints.copy(minWidth = width, maxWidth = width))
        val layoutWidth = constraints.maxWidth
        val layoutHeight = placeable.height
        val placement = OffsetAction(placeable, inset)
        return scope.layout(layoutWidth, layoutHeight, emptyMap()) { placement(this) }
    }
}
