/*
 * Refreshes the widgets from a broadcast and finishes the pending result in finally, so it is
 * released even when the refresh throws.
 */
package app.calendar.ui

import android.content.BroadcastReceiver
import android.content.Context

internal object WidgetRefreshJob {
    suspend operator fun invoke(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
        try {
            WidgetStore.refreshWidgets(context.applicationContext)
        } finally {
            pendingResult.finish()
        }
    }
}
