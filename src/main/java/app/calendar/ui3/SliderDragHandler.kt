/*
 * Turns one press-and-drag gesture into slider fractions. The first down and each later move of
 * that same pointer are mapped to 0..1 and passed to whatever callback onValueChange holds at that
 * moment.
 */
package app.calendar.ui3

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.unit.dp

class SliderDragHandler(private val onValueChange: MutableState<(Float) -> Unit>) {

    suspend fun AwaitPointerEventScope.invoke() {

            val inset = 14.dp.toPx()

            val down = awaitFirstDown()

            reportPosition(inset, this, onValueChange, down.position.x)

            // Follow the pointer that went down until it is released
            while (true) {
                val change = awaitPointerEvent(PointerEventPass.Main).changes.firstOrNull { it.id == down.id }
                if (change == null || !change.pressed) return
                // consume marks the move as handled for other pointer handlers.
                change.consume()
                reportPosition(inset, this, onValueChange, change.position.x)
            }

    }

    companion object {

        fun reportPosition(inset: Float, scope: AwaitPointerEventScope, onValueChange: MutableState<(Float) -> Unit>, x: Float) {
            // Mirrors SliderCanvas's thumb placement with the same 14dp inset: width 228, x 114
            // gives 100 / 200 = 0.5, and x left of the inset clamps to 0.
            onValueChange.value(((x - inset) / (scope.size.width - inset * 2)).coerceIn(0f, 1f))
        }
    }
}
