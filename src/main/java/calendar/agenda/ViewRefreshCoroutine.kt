/*
 * Passes each new refreshKey of the selection state to a SyncCollector built with the state, the
 * constant 10 and the host view.
 */
package calendar.agenda

import android.view.View
import androidx.compose.runtime.snapshotFlow
import app.sync.SyncCollector

internal class ViewRefreshCoroutine(private val syncState: AgendaSelectionState, private val view: View) {
    suspend operator fun invoke() {
        snapshotFlow { syncState.refreshKey }.collect(SyncCollector(syncState, 10, view))
    }
}
