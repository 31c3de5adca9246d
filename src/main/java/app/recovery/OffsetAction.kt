package app.recovery

import T.MutableState

// Mode 0 places the measured content offset to the left; mode 1 tracks which code box has focus.
class OffsetAction : (Any?) -> Any? {
    val mode: Int
    val amount: Int
    val value: Any?

    constructor(amount: Int, value: MutableState) {
        mode = 1
        this.amount = amount
        this.value = value
    }

    constructor(value: y0.M, amount: Int) {
        mode = 0
        this.value = value
        this.amount = amount
    }

    override fun invoke(
        p1: Any?,
    ): Any? {
        when (mode) {
            0 -> {
                // The offset is negated so the wider content moves left by the inset and overhangs
                // both sides equally.
                val offset = -this.amount
                y0.L.c(this.value as y0.M, offset, 0, 0.0f)
                return Unit
            }

            else -> {
                val focusState = p1 as j0.m_2
                val focused = focusState.a()
                val state = this.value as MutableState
                val index = this.amount
                // A box that loses focus resets the index to -1 only if it still holds it, so a
                // loss does not undo another box's gain.
                if (focused) {
                    state.value = index
                } else if ((state.value as Number).toInt() == index) {
                    state.value = -1
                }
                return Unit
            }
        }
    }
}
