/*
 * Sets a node's accessibility content description from a label and a description. Mode 0 or 1
 * joins them with a comma, and any other mode joins them with a colon.
 */
package calendar.agenda

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class SemanticsDescriptionSetter(
    private val mode: Int,
    private val label: String,
    private val description: String,
) {
    operator fun invoke(scope: SemanticsPropertyReceiver) {
        when (mode) {
            0 -> scope.contentDescription = "$label, $description"
            1 -> scope.contentDescription = "$label, $description"
            else -> scope.contentDescription = "$label: $description"
        }
    }
}
