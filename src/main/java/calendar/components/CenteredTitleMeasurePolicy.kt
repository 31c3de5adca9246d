package calendar.components

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Three children: leading at the start, the title centred in the whole width (or pushed aside
 * so it does not overlap the others), trailing at the end; all centred vertically.
 */
object CenteredTitleMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val leading = measurables[0].measure(loose)
        val trailing = measurables[2].measure(loose)
        val room = (constraints.maxWidth - leading.width - trailing.width).coerceAtLeast(0)
        val title = measurables[1].measure(loose.copy(maxWidth = room))
        val width = constraints.maxWidth
        val height = maxOf(leading.height, title.height, trailing.height).coerceAtLeast(constraints.minHeight)
        val centred = (width - title.width) / 2
        val titleX = centred.coerceIn(leading.width, (width - trailing.width - title.width).coerceAtLeast(leading.width))
        return layout(width, height) {
            leading.place(0, (height - leading.height) / 2)
            title.place(titleX, (height - title.height) / 2)
            trailing.place(width - trailing.width, (height - trailing.height) / 2)
        }
    }
}
