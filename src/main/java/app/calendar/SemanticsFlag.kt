/*
 * Sets the selected accessibility property on a semantics receiver to the value fixed at
 * construction.
 */
package app.calendar

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

class SemanticsFlag(private val response: Boolean) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.selected = response
    }
}
