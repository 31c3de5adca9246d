package app.calendar

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class SemanticsFlag(private val response: Boolean) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The same stored Boolean is applied on every call.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        G0.u_2.j(receiver, response)
    }
}
