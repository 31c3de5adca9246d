/*
 * Installs the agenda drag handling on a pointer input scope. It builds one AgendaDragContinuation
 * from the same values and runs it once for every gesture through awaitEachGesture.
 */
package calendar.agenda

import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp
import app.calendar.sync.CalendarViewModel

internal class AgendaDragStarter(
    private val agendaState: AgendaSelectionState,
    private val dayMetrics: DayMetrics,
    private val hourHeight: Dp,
    private val host: CalendarViewModel,
    private val dragListener: HapticFeedback,
    private val dragging: MutableState<Offset?>,
    private val view: View,
    private val pendingDismiss: State<() -> Unit>,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        val continuation = AgendaDragContinuation(
            agendaState = agendaState,
            dayMetrics = dayMetrics,
            hourHeight = hourHeight,
            host = host,
            dragListener = dragListener,
            dragging = dragging,
            view = view,
            pendingDismiss = pendingDismiss,
        )
        // with(continuation) brings the member extension invoke into scope. The single instance is
        // reused across gestures because it holds only constructor values.
        scope.awaitEachGesture { with(continuation) { invoke() } }
    }
}
