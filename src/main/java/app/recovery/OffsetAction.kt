/*
 * The constructor picks one of two actions. The `Placeable` constructor sets mode 0, which
 * `PaddedLayoutMeasure` uses to place content at x = -amount, y = 0. The `MutableState`
 * constructor sets mode 1, a focus callback that records `amount` as the focused index and resets
 * it to -1 on focus loss.
 */
package app.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.Placeable

// Mode 0 places the measured content offset to the left; mode 1 tracks which code box has focus.
class OffsetAction : (Any?) -> Any? {
    val mode: Int
    val amount: Int
    val value: Any?

    constructor(amount: Int, value: MutableState<Int>) {
        mode = 1
        this.amount = amount
        this.value = value
    }

    constructor(value: Placeable, amount: Int) {
        mode = 0
        this.value = value
        this.amount = amount
    }

    override fun invoke(
        p1: Any?,
    ): Any? {
        when (mode) {
            0 -> {
                val offset = -this.amount
                with(p1 as Placeable.PlacementScope) { (value as Placeable).place(offset, 0, 0.0f) }
                return Unit
            }

            else -> {
                val focusState = p1 as FocusState
                val focused = focusState.isFocused
                @Suppress("UNCHECKED_CAST")
                val state = this.value as MutableState<Int>
                val index = this.amount
                if (focused) {
                    state.value = index
                } else if (state.value == index) {
                    state.value = -1
                }
                return Unit
            }
        }
    }
}
