/*
 * Updates a shared angle value and a nullable dragging flag from UI callbacks, with the behaviour
 * picked by kind. Kinds 1, 2 and others set the angle and clear the flag to null.
 */
package app.recovery

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

internal class SliderHandler(
    private val angle: MutableFloatState,
    private val dragging: MutableState<Boolean?>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? = when (kind) {
        // Shrinks the value by 6% per event, never below 21.6; otherwise raises the flag.
        0 -> {
            val event = p as TextLayoutResult
            // For example, 30 becomes 28.2, then 26.5, and so on until it is clamped at 21.6. Once
            // there is no overflow or the floor is reached, the flag is set to true.
            if (event.hasVisualOverflow && angle.floatValue > 21.6f) {
                angle.floatValue = maxOf(angle.floatValue * 0.94f, 21.6f)
            } else {
                dragging.value = true
            }
            Unit
        }
        // Fraction to degrees, kept below a full turn.
        1 -> {
            // For example, 0.5 becomes 180, and 1.0 is capped to 359.9 instead of 360.
            angle.floatValue = ((p as kotlin.Float) * 360f).coerceAtMost(359.9f)
            dragging.value = null
            Unit
        }
        2 -> {
            angle.floatValue = p as kotlin.Float
            dragging.value = null
            Unit
        }
        else -> {
            angle.floatValue = p as kotlin.Float
            dragging.value = null
            Unit
        }
    }
}
